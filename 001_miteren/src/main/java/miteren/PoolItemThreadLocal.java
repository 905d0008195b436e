package miteren;

/**
 * Gives each thread its own PoolItem, created on first access.
 */
final class PoolItemThreadLocal extends ThreadLocal
{
    public PoolItemThreadLocal()
    {
    }

    @Override
    public final Object initialValue()
    {
        return new PoolItem();
    }
}
