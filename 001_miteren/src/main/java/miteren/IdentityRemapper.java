package miteren;

/**
 * Remapper that returns every name and type unchanged.
 */
final class IdentityRemapper implements NameRemapper {

	@Override
	public final String mapMethod(final String name, final String desc, final String owner) {
		return name;
	}

	@Override
	public final String mapClass(final String type) {
		return type;
	}

	@Override
	public final String mapField(final String name, final String desc, final String owner) {
		return name;
	}

	public IdentityRemapper() {}

}
