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


	// Open-addressing collections


	// GL state


	// Math


}
