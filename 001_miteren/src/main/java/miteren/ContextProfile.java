package miteren;

/**
 * The profile of the GL context the GL thread created.
 */
public enum ContextProfile {
	DEFAULT
}
