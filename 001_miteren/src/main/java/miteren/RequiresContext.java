package miteren;

/**
 * Marks a method that must run with the current thread's GL context.
 */
public @interface RequiresContext {
}
