package miteren;

/**
 * Whether the client notice was shown in this process.
 */
final class ClientNotice {
	static boolean shown;
}
