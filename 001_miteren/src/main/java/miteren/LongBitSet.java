package miteren;

public class LongBitSet {
	private static long[] EMPTY_WORDS = new long[0];
	static final boolean assertionsOff;

	public int maxBit = -1;

	public long[] words;

	public LongBitSet() {
		this.words = EMPTY_WORDS;
	}

	public LongBitSet(int newSize) {
		if (newSize < 0)
			throw new IllegalArgumentException("negative size");
		// Rounds up to whole 64-bit words: 65 bits need 2 words, and 0 bits need none.
		this.words = new long[(newSize + 64 - 1) / 64];
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof LongBitSet) {
			LongBitSet other = (LongBitSet) obj;

			if (this.maxBit != other.maxBit) {
				return false;
			}

			// Only words up to the one holding maxBit are compared (bit 130 is in word 2);
			// with both at -1, nothing is compared and the sets are equal.
			for (int word = 0, lastWord = this.maxBit >> 6; word <= lastWord; ++word)
				if (this.words[word] != other.words[word])
					return false;
			return true;
		}

		return false;
	}

	static {

		assertionsOff = !LongBitSet.class.desiredAssertionStatus();
	}
}
