package miteren;

import net.minecraft.util.math.BlockPos.MutableBlockPos;

/**
 * Per-thread buffers of the single-position relight: the spread and refill queues and the
 * visited set of the darkening walk.
 */
final class PosBuffers {
	final MutableBlockPos mutablePos = new MutableBlockPos();
	final IntList queue = new IntList(256);
	final IntList refillQueue = new IntList(256);
	final LongBitSet visited = new LongBitSet();
}
