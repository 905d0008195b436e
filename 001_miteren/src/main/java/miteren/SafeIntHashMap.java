package miteren;

import net.minecraft.util.IntHashMap;

/**
 * The IntHashMap that newIntHashMap hands to transformed game code.
 */
public class SafeIntHashMap extends IntHashMap {
}
