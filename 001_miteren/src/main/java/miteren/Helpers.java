package miteren;

/**
 * Class-file reading and writing, and instruction and descriptor helpers.
 */
public final class Helpers {
	private Helpers() {
	}

	// Class I/O


	// Instructions and descriptors


}
