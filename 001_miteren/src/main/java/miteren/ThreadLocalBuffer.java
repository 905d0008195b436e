package miteren;

final class ThreadLocalBuffer extends ThreadLocal {
	public ThreadLocalBuffer() {}

	/**
	 * Each thread gets its own GlContext on its first get().
	 */
	public final Object initialValue() {
		return new GlContext(Allocator.newChannel());
	}
}
