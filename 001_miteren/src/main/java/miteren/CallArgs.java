package miteren;

/**
 * The stages of TransformerChain with their hooks: stage, Integer n, then n hooks, repeated. The
 * array is never changed in place; a registration replaces the whole CallArgs.
 */
final class CallArgs {

	final Object[] args;

	CallArgs(Object[] args) {
		this.args = args;
	}

}
