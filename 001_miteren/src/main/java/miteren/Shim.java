package miteren;

/**
 * Marks a class that stands in for a library API.
 */
public @interface Shim {
}
