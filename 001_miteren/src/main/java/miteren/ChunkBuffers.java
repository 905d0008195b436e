package miteren;

import net.minecraft.util.math.BlockPos.MutableBlockPos;

/**
 * Per-thread work buffers of lightChunkSimple, which covers a whole chunk of 16 sections: 65536
 * positions, opacities at four bits each.
 */
final class ChunkBuffers {
	final MutableBlockPos mutablePos = new MutableBlockPos();
	final LongBitSet opaque = new LongBitSet(65536);
	final LongBitSet[] levels = new LongBitSet[15];
	final long[] opacities = new long[4096];
	// Copied into without growing, so it starts with room for every position.
	final LongBitSet opaqueCopy = new LongBitSet(65536);

	ChunkBuffers() {
		for (int level = 0; level < 15; level++) {
			levels[level] = new LongBitSet(65536);
		}
	}
}
