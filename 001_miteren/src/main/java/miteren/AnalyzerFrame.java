package miteren;

final public class AnalyzerFrame {
	public AnalyzerFrame(int frontSize, int backSize) {
		// One array holds the front slots followed by the back slots.
		this.slots = new Sized[frontSize + backSize];
		this.frontSize = frontSize;
	}

	public AnalyzerFrame(AnalyzerFrame source) {
		// The back size is recovered as the array length minus frontSize.
		this(source.frontSize, source.slots.length - source.frontSize);
		NameMapper.copyFrom(this, source);
	}

	final public String toString() {
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < frontSize; i++) {
			sb.append(NameMapper.frontAt(this, i));
		}
		sb.append(' ');
		for(int i = 0; i < backSize; i++) {
			sb.append(NameMapper.backAt(this, i).toString());
		}
		return sb.toString();
	}

	public int backSize;
	public int frontSize;
	public Sized sentinel;
	public Sized[] slots;
}
