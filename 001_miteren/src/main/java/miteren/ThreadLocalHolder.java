package miteren;

final class ThreadLocalHolder extends ThreadLocal
{
    public ThreadLocalHolder()
    {
    }

    /**
     * Each thread gets its own state object on first access.
     */
    @Override
    public final Object initialValue()
    {
        return new PosBuffersThreadLocal();
    }

}
