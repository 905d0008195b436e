package miteren;

import net.minecraft.util.math.BlockPos.MutableBlockPos;

/**
 * Per-thread work buffers of lightChunkSimple, which covers a whole chunk of 16 sections: 65536
 * positions, opacities at four bits each in flags.
 */
final class ChunkBuffers {
	final MutableBlockPos mutablePos = new MutableBlockPos();
	final LongBitSet bufferB = new LongBitSet(65536);
	final LongBitSet[] bufferArray = new LongBitSet[15];
	final long[] flags = new long[4096];
	// Copied into without growing, so it starts with room for every position.
	final LongBitSet skyBits = new LongBitSet(65536);

	ChunkBuffers() {
		for (int level = 0; level < 15; level++) {
			bufferArray[level] = new LongBitSet(65536);
		}
	}
}
