package miteren;

/**
 * State of the core mod: enabled once CoreModLoader has loaded it, and the public key (raw
 * Ed25519) that the jar's signature is checked against.
 */
public final class Config {
	public static boolean enabled;
	public static byte[] key;
}
