package miteren;

/**
 * Holds one shared SharedThreadLocal instance for the whole process.
 */
public final class ThreadLocalHolder2 {

    public static final ThreadLocal threadLocal = new SharedThreadLocal();

}
