package miteren;

/**
 * Each thread gets its own PosBuffers, created on its first get.
 */
final class PerThreadState extends ThreadLocal
{
    public PerThreadState() {
    }
    
    @Override
    public final Object initialValue() {
        return new PosBuffers();
    }
}
