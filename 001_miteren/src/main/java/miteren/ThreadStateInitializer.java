package miteren;

/**
 * Gives each thread its own ChunkBuffers.
 */
final class ThreadStateInitializer extends ThreadLocal {
	@Override
	protected Object initialValue() {
		return new ChunkBuffers();
	}
}
