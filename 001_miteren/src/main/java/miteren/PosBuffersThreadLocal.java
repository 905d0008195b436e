/*
 * Gives each thread its own PosBuffers, created on that thread's first get.
 */
package miteren;

final class PosBuffersThreadLocal extends ThreadLocal
{
    public PosBuffersThreadLocal() {
    }
    
    @Override
    public final Object initialValue() {
        return new PosBuffers();
    }
}
