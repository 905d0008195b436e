package miteren;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

/**
 * Static helpers of the game-side code: reflection, math, bit sets, queues, resources and the
 * version check.
 */
public final class FcUtil {
	private FcUtil() {
	}

	// Reflection

	public static Object getField(Field field, Object owner) {
		try {
			return field.get(owner);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static void setBooleanField(Field field, Object owner, boolean value) {
		try {
			field.setBoolean(owner, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static void setIntField(Field field, Object owner, int value) {
		try {
			field.setInt(owner, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads the int field of that name, declared by the class or inherited; owner is null for a
	 * static field.
	 */
	public static int readIntField(Class type, String name, Object owner) throws Exception {
		return NameMapper.findField(type, name, true).getInt(owner);
	}


	// Math

	public static int floor(double value) {
		int truncated = (int) value;
		return value < truncated ? truncated - 1 : truncated;
	}

	public static int ceil(double value) {
		int truncated = (int) value;
		return value > truncated ? truncated + 1 : truncated;
	}

	/**
	 * A mask of the count lowest bits: 3 gives 7, 64 gives all ones.
	 */
	public static long lowBits(int count) {
		return count >= 64 ? -1L : (1L << count) - 1L;
	}


	// Bit sets

	/**
	 * Makes room for at least count words; unless exact, the array at least doubles.
	 */
	public static void grow(LongBitSet bits, int count, boolean exact) {
		if (bits.words.length < count) {
			bits.words = Arrays.copyOf(bits.words, exact ? count : Math.max(count, bits.words.length << 1));
		}
	}

	public static void setBit(LongBitSet bits, int index) {
		int word = index >> 6;
		if (word >= bits.words.length) {
			grow(bits, word + 1, false);
		}
		bits.words[word] |= 1L << (index & 0x3f);
		if (index > bits.maxBit) {
			bits.maxBit = index;
		}
	}

	public static boolean getBit(LongBitSet bits, int index) {
		int word = index >> 6;
		return word < bits.words.length && (bits.words[word] & 1L << (index & 0x3f)) != 0L;
	}

	public static void clearBits(LongBitSet bits) {
		if (bits.maxBit >= 0) {
			Arrays.fill(bits.words, 0, (bits.maxBit >> 6) + 1, 0L);
			bits.maxBit = -1;
		}
	}

	/**
	 * Sets the bits from up to, but not including, to.
	 */
	public static void setRange(LongBitSet bits, int from, int to) {
		if (from >= to) {
			return;
		}
		int firstWord = from >> 6;
		int lastWord = to - 1 >> 6;
		grow(bits, lastWord + 1, false);
		long firstMask = -1L << (from & 0x3f);
		long lastMask = -1L >>> -to;
		if (firstWord == lastWord) {
			bits.words[firstWord] |= firstMask & lastMask;
		} else {
			bits.words[firstWord] |= firstMask;
			for (int word = firstWord + 1; word < lastWord; word++) {
				bits.words[word] = -1L;
			}
			bits.words[lastWord] |= lastMask;
		}
		bits.maxBit = Math.max(bits.maxBit, to - 1);
	}

	/**
	 * The first set bit at or after from, -1 when there is none.
	 */
	public static int nextSetBit(LongBitSet bits, int from) {
		if (from > bits.maxBit || from < 0) {
			return -1;
		}
		int word = from >> 6;
		long value = bits.words[word] & -1L << (from & 0x3f);
		for (;;) {
			if (value != 0L) {
				return (word << 6) + Long.numberOfTrailingZeros(value);
			}
			if (++word > bits.maxBit >> 6) {
				return -1;
			}
			value = bits.words[word];
		}
	}

	/**
	 * The last set bit at or before from, -1 when there is none.
	 */
	public static int previousSetBit(LongBitSet bits, int from) {
		if ((from = Math.min(from, bits.maxBit)) < 0) {
			return -1;
		}
		int word = from >> 6;
		long value = bits.words[word] & -1L >>> 63 - (from & 0x3f);
		for (;;) {
			if (value != 0L) {
				return (word << 6) + 63 - Long.numberOfLeadingZeros(value);
			}
			if (--word < 0) {
				return -1;
			}
			value = bits.words[word];
		}
	}

	public static void or(LongBitSet target, LongBitSet source) {
		if (source.maxBit < 0) {
			return;
		}
		int count = (source.maxBit >> 6) + 1;
		grow(target, count, false);
		for (int word = 0; word < count; word++) {
			target.words[word] |= source.words[word];
		}
		target.maxBit = Math.max(target.maxBit, source.maxBit);
	}

	public static void andNot(LongBitSet target, LongBitSet source) {
		int count = Math.min(target.maxBit, source.maxBit);
		if (count < 0) {
			return;
		}
		count = (count >> 6) + 1;
		for (int word = 0; word < count; word++) {
			target.words[word] &= ~source.words[word];
		}
		target.maxBit = previousSetBit(target, target.maxBit);
	}


	// Queues

	/**
	 * IntList as a first-in first-out queue: push appends, pop takes from head.
	 */
	public static void push(IntList queue, int value) {
		if (queue.size == queue.elements.length) {
			queue.elements = Arrays.copyOf(queue.elements, Math.max(queue.initialCapacity, queue.size << 1));
		}
		queue.elements[queue.size++] = value;
	}

	/**
	 * Returns -1 when the queue is empty; the emptied queue starts again at 0.
	 */
	public static int pop(IntList queue) {
		if (queue.head >= queue.size) {
			return -1;
		}
		int value = queue.elements[queue.head++];
		if (queue.head == queue.size) {
			queue.head = queue.size = 0;
		}
		return value;
	}

	public static void clearQueue(IntList queue) {
		queue.head = queue.size = 0;
	}

	public static boolean isQueueEmpty(IntList queue) {
		return queue.head >= queue.size;
	}

	public static int queueSize(IntList queue) {
		return queue.size - queue.head;
	}


	// Resources and version check

	/**
	 * Opens a resource beside the class; a missing one throws FileNotFoundException.
	 */
	public static InputStream openResource(Class type, String name) throws IOException {
		InputStream stream;
		if ((stream = type.getResourceAsStream(name)) == null) {
			throw new FileNotFoundException(name);
		}
		return stream;
	}

	/**
	 * The jar file or class folder the class was loaded from, null when unknown.
	 */
	public static Path getJarPath(Class type) {
		try {
			CodeSource source = type.getProtectionDomain().getCodeSource();
			return source == null || source.getLocation() == null ? null : Paths.get(source.getLocation().toURI());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * SHA-256 of the file, written into hash and returned; a file that can't be read leaves hash
	 * as it was.
	 */
	public static byte[] hashFile(Path path, byte[] hash) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(Files.readAllBytes(path));
			digest.digest(hash, 0, hash.length);
		} catch (IOException | GeneralSecurityException e) {
		}
		return hash;
	}

	/**
	 * Verifies an Ed25519 signature of data against a raw 32-byte public key; without a key, or
	 * where the runtime lacks the algorithm, nothing is valid.
	 */
	public static boolean checkSignature(byte[] data, byte[] signature, byte[] key) {
		if (key == null || key.length != 32) {
			return false;
		}
		try {
			byte[] encoded = new byte[44];
			// X.509 prefix of an Ed25519 public key: algorithm 1.3.101.112, then the 32 key bytes.
			System.arraycopy(new byte[] {0x30, 0x2a, 0x30, 0x05, 0x06, 0x03, 0x2b, 0x65, 0x70, 0x03, 0x21, 0x00}, 0, encoded, 0, 12);
			System.arraycopy(key, 0, encoded, 12, 32);
			Signature verifier = Signature.getInstance("Ed25519");
			verifier.initVerify(KeyFactory.getInstance("Ed25519").generatePublic(new X509EncodedKeySpec(encoded)));
			verifier.update(data);
			return verifier.verify(signature);
		} catch (GeneralSecurityException e) {
			return false;
		}
	}

	public static RuntimeException createException(String message) {
		return new RuntimeException(message);
	}
}
