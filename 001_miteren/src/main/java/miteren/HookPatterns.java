package miteren;

/**
 * Instruction patterns of ClassTransformer's registrations. They pair with its hidden keys, so
 * their values are not known.
 */
final class HookPatterns {

	static AbstractNode a;

}
