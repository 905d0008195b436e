package miteren;

import java.util.Arrays;

/**
 * An open-addressing set of ints: the GL capabilities a context or texture unit has enabled, or the
 * distinct ids of a block palette. Free slots hold emptyKey. NameMapper's GL state helpers add,
 * remove and test members.
 */
public class IntHashSet {
	public int[] keys;
	public int size;
	public final int emptyKey = -1;

	public IntHashSet() {
		this.keys = new int[16];
		Arrays.fill(this.keys, this.emptyKey);
	}

	/**
	 * The byte argument only selects this constructor; its value is ignored.
	 */
	public IntHashSet(byte b) {
		this();
	}

	public IntHashSet(IntHashSet set) {
		this.keys = set.keys.clone();
		this.size = set.size;
	}
}
