package miteren;

/**
 * Gives each thread its own FrameState, created on first access.
 */
final class ThreadLocalFrame extends ThreadLocal
{
    public ThreadLocalFrame()
    {
    }

    @Override
    public final Object initialValue()
    {
        return new FrameState();
    }
}
