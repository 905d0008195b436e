package miteren;

/**
 * The transform registry keyed by mapped names, and static helpers for instructions, reflection,
 * collections, GL state and math.
 */
public final class NameMapper {
	private NameMapper() {
	}

	// Transform registry and keys


	// Instruction model


	// Reflection and environment


	// Mod compatibility

	/**
	 * True when the mod's class is on the loader that loaded the mod, without loading it.
	 */
	public static boolean isPresent(ModCompat mod) {
		return NameMapper.class.getClassLoader().getResource(mod.className.replace('.', '/') + ".class") != null;
	}

	// Open-addressing collections


	// GL state


	// Math


}
