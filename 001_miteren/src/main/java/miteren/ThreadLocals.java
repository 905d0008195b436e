package miteren;

final class ThreadLocals
{
    public static final ThreadLocal primaryLocal;
    public static final ThreadLocal secondaryLocal;
    public static final ThreadLocal tertiaryLocal;

    static
    {
        // primaryLocal is created only when FeatureFlags.assertionsOff is false, and the other two
        // only when it is true; otherwise they stay null.
        primaryLocal = !FeatureFlags.assertionsOff ? new PrimaryStateLocal() : null;
        secondaryLocal = FeatureFlags.assertionsOff ? new ThreadLocalWorkBuffers() : null;
        tertiaryLocal = FeatureFlags.assertionsOff ? new LongArrayThreadLocal() : null;
    }
}
