/*
 * Gives each thread its own WorkBuffer array, one per WorldRenderHelper.LAYERS entry, made on that
 * thread's first get.
 */
package miteren;

final class ThreadLocalWorkBuffers extends ThreadLocal {
   @Override
   public final Object initialValue() {
      WorkBuffer[] buffers = new WorkBuffer[WorldRenderHelper.LAYERS.length];

      for(int i = 0; i < buffers.length; ++i) {
         buffers[i] = new WorkBuffer();
      }

      return buffers;
   }

   public ThreadLocalWorkBuffers() {
   }
}
