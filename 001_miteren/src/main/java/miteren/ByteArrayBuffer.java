/*
 * Pairs a byte array, 64 bytes by default, with a separate int length field.
 */
package miteren;

public final class ByteArrayBuffer {
   public int length;
   public byte[] data;

   public ByteArrayBuffer(int capacity) {
      this.data = new byte[capacity];
   }

   public ByteArrayBuffer() {
      this.data = new byte[64];
   }
}
