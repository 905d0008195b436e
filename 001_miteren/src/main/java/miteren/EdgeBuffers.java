package miteren;

import net.minecraft.util.math.BlockPos.MutableBlockPos;

/**
 * Per-thread buffers of lightChunkFull.
 */
final class EdgeBuffers {
	final MutableBlockPos mutablePos = new MutableBlockPos();
	final IntList queue = new IntList(256);
}
