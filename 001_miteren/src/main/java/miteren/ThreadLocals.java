package miteren;

final class ThreadLocals
{
    public static final ThreadLocal primaryLocal;
    public static final ThreadLocal secondaryLocal;
    public static final ThreadLocal tertiaryLocal;

    static
    {
        // primaryLocal is created only when FeatureFlags.optiFineOffAlt is false, and the other two
        // only when it is true; otherwise they stay null.
        primaryLocal = !FeatureFlags.optiFineOffAlt ? new SharedThreadLocal() : null;
        secondaryLocal = FeatureFlags.optiFineOffAlt ? new ThreadLocalWorkBuffers() : null;
        tertiaryLocal = FeatureFlags.optiFineOffAlt ? new LongArrayThreadLocal() : null;
    }
}
