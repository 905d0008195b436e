/*
 * Shared flag that is true when assertions are disabled for this class.
 */
package miteren;

public class AssertionGuard {
	static final boolean assertionsDisabled = !AssertionGuard.class.desiredAssertionStatus();
}
