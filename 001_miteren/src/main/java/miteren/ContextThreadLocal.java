/*
 * Gives each thread its own GlContext, built with a new channel on first get.
 */
package miteren;

final class ContextThreadLocal extends ThreadLocal {
	public ContextThreadLocal() {}

	public final Object initialValue() {
		return new GlContext(Allocator.newChannel());
	}
}
