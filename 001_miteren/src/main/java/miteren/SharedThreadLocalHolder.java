/*
 * Holds a single process-wide SharedThreadLocal in a static final field.
 */
package miteren;

public final class SharedThreadLocalHolder {

    public static final ThreadLocal threadLocal = new SharedThreadLocal();

}
