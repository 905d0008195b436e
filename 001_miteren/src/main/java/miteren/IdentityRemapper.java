package miteren;

/**
 * Remapper that returns every name and type unchanged.
 */
final class IdentityRemapper implements SymbolRemapper {

	@Override
	public final String mapMethod(final String owner, final String name, final String desc) {
		return name;
	}

	@Override
	public final String mapType(final String type) {
		return type;
	}

	@Override
	public final String mapField(final String owner, final String name, final String desc) {
		return name;
	}

	public IdentityRemapper() {}

}
