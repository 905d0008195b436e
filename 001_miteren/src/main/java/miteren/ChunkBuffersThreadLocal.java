package miteren;

/**
 * Gives each thread its own ChunkBuffers.
 */
final class ChunkBuffersThreadLocal extends ThreadLocal {
	@Override
	protected Object initialValue() {
		return new ChunkBuffers();
	}
}
