package miteren;

/**
 * Return descriptors of ClassTransformer's hook calls. They pair with its hidden keys, so their
 * values are not known.
 */
final class HookReturnDescriptors {

	static String b, c;

}
