package miteren;

/**
 * Marks a class used only on the client.
 */
public @interface ClientOnly {
}
