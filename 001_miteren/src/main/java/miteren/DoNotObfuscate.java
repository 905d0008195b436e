package miteren;

/**
 * Keeps the name of a class or member that bytecode refers to by name.
 */
public @interface DoNotObfuscate {
}
