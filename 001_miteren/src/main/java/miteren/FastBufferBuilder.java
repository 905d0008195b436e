/*
 * Stands in for the game's BufferBuilder while block vertices are built, writing into its own
 * fixed direct buffer through an int view. The position, texture, color and lightmap calls are
 * handed to BlockVertexWriter along with this builder, and its result is returned to the caller.
 * The vertex format it reports never changes.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.renderer.vertex.VertexFormat;

import org.lwjgl.BufferUtils;

/**
 * This builder writes vertices straight into a direct buffer through BlockVertexWriter helpers. Every
 * operation it does not support throws UnsupportedOperationException instead of falling back to
 * the superclass.
 */
final class FastBufferBuilder extends BufferBuilder {
   /**
    * 3584 bytes is 128 vertices of 28 bytes (7 ints) each; nothing in this class grows or resets
    * it.
    */
   public ByteBuffer buffer = BufferUtils.createByteBuffer(3584);
   /**
    * True on big-endian platforms; BufferUtils returns native-order buffers, and the int view
    * takes that order, so ints land in native byte order.
    */
   static final boolean bigEndian = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
   /**
    * Shares content with buffer; its position counts ints, so int position p is byte offset 4p.
    */
   public IntBuffer intBuffer = buffer.asIntBuffer();
   /**
    * The light BlockVertexWriter.setLightmap writes, that of the block being built.
    */
   public int light;

   /**
    * Both int arguments are ignored; BlockVertexWriter takes the lightmap from this builder.
    */
   public final BufferBuilder func_187314_a(int u, int v) {
      return BlockVertexWriter.setLightmap(this);
   }

   public final ByteBuffer func_178966_f() {
      throw new UnsupportedOperationException();
   }

   public final void func_178962_a(int first, int second, int third, int fourth) {
      throw new UnsupportedOperationException();
   }

   /**
    * One fixed format; the builder cannot be switched to another, because func_181668_a throws.
    */
   public final VertexFormat func_178973_g() {
      return DefaultVertexFormats.field_176599_b;
   }

   @Override
   public final BufferBuilder func_187315_a(double u, double v) {
      return BlockVertexWriter.setTexture(this, u, v);
   }

   public final void func_178981_a(int[] data) {
      throw new UnsupportedOperationException();
   }

   public final void func_178994_b(float red, float green, float blue, int index) {
      throw new UnsupportedOperationException();
   }

   public final void func_78914_f() {
      throw new UnsupportedOperationException();
   }

   public final void func_178993_a(BufferBuilder.State state) {
      throw new UnsupportedOperationException();
   }

   public final void func_178990_f(float red, float green, float blue) {
      throw new UnsupportedOperationException();
   }

   public final void func_178968_d(int value) {
      throw new UnsupportedOperationException();
   }

   public final void func_178987_a(double x, double y, double z) {
      throw new UnsupportedOperationException();
   }

   public final int func_78909_a(int index) {
      throw new UnsupportedOperationException();
   }

   /**
    * Ending a vertex only advances the int position by 7 ints (28 bytes). The fields must already
    * have been written at the current position by the BlockVertexWriter setters.
    */
   @Override
   public final void func_181675_d() {
      this.intBuffer.position(this.intBuffer.position() + 7);
   }

   @Override
   public final void func_178977_d() {
      throw new UnsupportedOperationException();
   }

   /**
    * Float and int color forms go to the matching setColor overloads.
    */
   public final BufferBuilder func_181666_a(float red, float green, float blue, float alpha) {
      return BlockVertexWriter.setColor(this, red, green, blue, alpha);
   }

   @Override
   public final BufferBuilder func_181669_b(int red, int green, int blue, int alpha) {
      return BlockVertexWriter.setColor(this, red, green, blue, alpha);
   }

   public final int func_178979_i() {
      throw new UnsupportedOperationException();
   }

   @Override
   public final BufferBuilder.State func_181672_a() {
      throw new UnsupportedOperationException();
   }

   public final void func_178965_a() {
      throw new UnsupportedOperationException();
   }

   @Override
   public final int func_178989_h() {
      throw new UnsupportedOperationException();
   }

   public final BufferBuilder func_181663_c(float x, float y, float z) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final BufferBuilder func_181662_b(double x, double y, double z) {
      return BlockVertexWriter.setVertex(this, x, y, z);
   }

   @Override
   public final void func_178969_c(double x, double y, double z) {
      throw new UnsupportedOperationException();
   }

   public final void putColorRGBA(int index, int red, int green, int blue, int alpha) {
      throw new UnsupportedOperationException();
   }

   public final void func_178978_a(float red, float green, float blue, int index) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final void func_181668_a(int mode, VertexFormat format) {
      throw new UnsupportedOperationException();
   }

   public final void func_178975_e(float x, float y, float z) {
      throw new UnsupportedOperationException();
   }

   public final void func_181674_a(float x, float y, float z) {
      throw new UnsupportedOperationException();
   }

   /**
    * Passes 0 to the base constructor; this class writes only into its own buffer field.
    */
   public FastBufferBuilder() {
      super(0);
   }
}
