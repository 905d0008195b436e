package miteren;

import java.util.Arrays;

/**
 * Set of ints in an open-addressing table whose free slots hold emptyKey.
 */
public final class PaletteBuilder {
	public final int emptyKey = -1;
	public int[] keys = new int[16];
	public int size;

	public PaletteBuilder() {
		Arrays.fill(keys, emptyKey);
	}
}
