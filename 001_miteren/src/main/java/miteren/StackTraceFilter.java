package miteren;

/**
 * The hook frame cleaned from stack traces, and the package of the frame it calls.
 */
final class StackTraceFilter {
	static final boolean $assertionsOff = !StackTraceFilter.class.desiredAssertionStatus();
	static final String hiddenMethod = MiteRenHelper.getHookName();
	static final String callerPrefix = MiteRenHelper.getHookPackage();
}
