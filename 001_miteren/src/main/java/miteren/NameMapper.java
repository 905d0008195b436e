package miteren;

/**
 * The transform registry keyed by mapped names, and static helpers for instructions, reflection,
 * collections, GL state and math.
 */
public final class NameMapper {
	private NameMapper() {
	}

	// Transform registry and keys


	// Instruction model


	// Reflection and environment


	// Mod compatibility


	// Open-addressing collections


	// GL state

	/**
	 * Slot of key in the set, or the free slot where a probe for it ends.
	 */
	private static int slotOf(PaletteBuilder set, int key) {
		int[] keys = set.keys;
		int i = homeOf(keys, key);
		while (keys[i] != set.emptyKey && keys[i] != key) {
			i = i + 1 & keys.length - 1;
		}
		return i;
	}

	private static int homeOf(int[] keys, int key) {
		int h = key * 0x9E3779B9;
		return (h ^ h >>> 16) & keys.length - 1;
	}

	public static boolean isOn(PaletteBuilder set, int key) {
		return set.keys[slotOf(set, key)] == key;
	}

	public static void enable(PaletteBuilder set, int key) {
		canEnable(set, key);
	}

	/**
	 * Adds key; true when it was not in the set yet.
	 */
	public static boolean canEnable(PaletteBuilder set, int key) {
		int i = slotOf(set, key);
		if (set.keys[i] == key) {
			return false;
		}
		set.keys[i] = key;
		// Kept at most half full; a full rehash doubles the table.
		if (++set.size * 2 > set.keys.length) {
			int[] old = set.keys;
			set.keys = new int[old.length * 2];
			java.util.Arrays.fill(set.keys, set.emptyKey);
			for (int k : old) {
				if (k != set.emptyKey) {
					set.keys[slotOf(set, k)] = k;
				}
			}
		}
		return true;
	}

	/**
	 * Removes key; true when it was in the set. The entries after it in its probe run move back so
	 * every probe still finds them.
	 */
	public static boolean canDisable(PaletteBuilder set, int key) {
		int[] keys = set.keys;
		int i = slotOf(set, key);
		if (keys[i] != key) {
			return false;
		}
		int mask = keys.length - 1;
		for (int j = i + 1 & mask; keys[j] != set.emptyKey; j = j + 1 & mask) {
			int home = homeOf(keys, keys[j]);
			// The entry moves into the gap unless its home slot lies cyclically in (i, j].
			if (i <= j ? home <= i || home > j : home <= i && home > j) {
				keys[i] = keys[j];
				i = j;
			}
		}
		keys[i] = set.emptyKey;
		set.size--;
		return true;
	}

	public static boolean has(LightingState table, int list) {
		return table.lists.containsKey(list);
	}

	public static Object fetch(LightingState table, int list) {
		return table.lists.get(list);
	}

	/**
	 * Maps list to value unless it is known already; returns what it mapped to before.
	 */
	public static Object findOr(LightingState table, int list, Object value) {
		Object previous = table.lists.get(list);
		if (previous == null) {
			table.lists.put(list, value);
		}
		return previous;
	}

	public static void store(LightingState table, int list, Object value) {
		table.lists.put(list, value);
	}


	// Math

	/**
	 * Sets the element at row, column of the row-major matrix and returns the matrix.
	 */
	public static Matrix4 setMatrixElement(Matrix4 matrix, int row, int column, double value) {
		matrix.values[row * 4 + column] = value;
		return matrix;
	}

	public static double getMatrixElement(Matrix4 matrix, int row, int column) {
		return matrix.values[row * 4 + column];
	}


}
