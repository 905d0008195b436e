package miteren;

/**
 * Maps class names the way the running game's launchwrapper name transformers do; member names
 * have no such mapping and stay as they are.
 */
final class RuntimeRemapper implements NameRemapper {
	private final ClassTransformerRegistry registry = new ClassTransformerRegistry();

	@Override
	public String mapClass(String className) {
		return registry.transformLoadedName(className);
	}

	@Override
	public String mapMethod(String methodName, String methodDesc, String owner) {
		return methodName;
	}

	@Override
	public String mapField(String fieldName, String fieldDesc, String owner) {
		return fieldName;
	}
}
