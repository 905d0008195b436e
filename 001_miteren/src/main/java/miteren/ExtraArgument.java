package miteren;

/**
 * An argument MethodCallRewriter adds to a rewritten call, of the given type descriptor.
 */
final class ExtraArgument {

	final String desc;

	ExtraArgument(String desc) {
		this.desc = desc;
	}

}
