package miteren;

/**
 * Handed to MiteRenHelper once pre-initialization is done.
 */
public final class CoreHandler {
}
