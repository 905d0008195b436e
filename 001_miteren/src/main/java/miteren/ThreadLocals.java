package miteren;

final class ThreadLocals
{
    public static final ThreadLocal primaryLocal;
    public static final ThreadLocal secondaryLocal;
    public static final ThreadLocal tertiaryLocal;

    static
    {
        // primaryLocal is created only when AssertionFlags.assertionsOff is false, and the other two
        // only when it is true; otherwise they stay null.
        primaryLocal = !AssertionFlags.assertionsOff ? new SharedThreadLocal() : null;
        secondaryLocal = AssertionFlags.assertionsOff ? new ThreadLocalWorkBuffers() : null;
        tertiaryLocal = AssertionFlags.assertionsOff ? new LongArrayThreadLocal() : null;
    }
}
