package miteren;

/**
 * Names the transform steps write into rewritten code.
 */
final class NameConstants {

	static final String loaderName = ReplacementNames.hookOwnerName, loaderDesc = ReplacementNames.hookOwnerDescriptor;

	/**
	 * "owner/method" hook targets of steps matched by hidden keys, so their values are not known.
	 */
	static String hookMethod, HOST_CLASS, TARGET;

}
