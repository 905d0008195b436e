// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import net.minecraft.client.renderer.vertex.VertexFormat;

import org.lwjgl.BufferUtils;

/** Collects vertices in a direct native-order buffer, each element at its offset in the format. */
public class BufferBuilder {
    private ByteBuffer byteBuffer;
    private VertexFormat format;
    private int drawMode, vertexCount;
    private boolean noColor;
    private double xOffset, yOffset, zOffset;

    public BufferBuilder(int sizeInInts) {
        byteBuffer = BufferUtils.createByteBuffer(sizeInInts * 4);
    }

    public static class State {
        private final int[] data;
        private final VertexFormat format;

        public State(int[] data, VertexFormat format) {
            this.data = data;
            this.format = format;
        }
    }

    private int at(int vertex, char element) {
        return vertex * format.getSize() + format.getOffset(element);
    }

    private int colorAt(int vertex) {
        return at(vertex, 'C');
    }

    private void putColor(int offset, int r, int g, int b, int a) {
        byteBuffer.put(offset, (byte) r).put(offset + 1, (byte) g).put(offset + 2, (byte) b).put(offset + 3, (byte) a);
    }

    public void func_181668_a(int mode, VertexFormat format) {
        this.drawMode = mode;
        this.format = format;
        func_178965_a();
        byteBuffer.limit(byteBuffer.capacity());
    }

    public BufferBuilder func_181662_b(double x, double y, double z) {
        int o = at(vertexCount, 'P');
        byteBuffer.putFloat(o, (float) (x + xOffset)).putFloat(o + 4, (float) (y + yOffset)).putFloat(o + 8, (float) (z + zOffset));
        return this;
    }

    public BufferBuilder func_187315_a(double u, double v) {
        int o = at(vertexCount, 'T');
        byteBuffer.putFloat(o, (float) u).putFloat(o + 4, (float) v);
        return this;
    }

    public BufferBuilder func_187314_a(int u, int v) {
        int o = at(vertexCount, 'L');
        byteBuffer.putShort(o, (short) u).putShort(o + 2, (short) v);
        return this;
    }

    public BufferBuilder func_181666_a(float r, float g, float b, float a) {
        return func_181669_b((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255));
    }

    public BufferBuilder func_181669_b(int r, int g, int b, int a) {
        if (!noColor) {
            putColor(colorAt(vertexCount), r, g, b, a);
        }
        return this;
    }

    public BufferBuilder func_181663_c(float x, float y, float z) {
        int o = at(vertexCount, 'N');
        byteBuffer.put(o, (byte) (x * 127)).put(o + 1, (byte) (y * 127)).put(o + 2, (byte) (z * 127));
        return this;
    }

    public void func_181675_d() {
        ++vertexCount;
        if ((vertexCount + 1) * format.getSize() > byteBuffer.capacity()) {
            ByteBuffer grown = BufferUtils.createByteBuffer(byteBuffer.capacity() * 2);
            byteBuffer.position(0).limit(vertexCount * format.getSize());
            grown.put(byteBuffer).clear();
            byteBuffer = grown;
        }
    }

    public void func_178977_d() {
        byteBuffer.position(0).limit(vertexCount * format.getSize());
    }

    public void func_178965_a() {
        vertexCount = 0;
        noColor = false;
    }

    public ByteBuffer func_178966_f() {
        return byteBuffer;
    }

    public VertexFormat func_178973_g() {
        return format;
    }

    public int func_178979_i() {
        return drawMode;
    }

    public int func_178989_h() {
        return vertexCount;
    }

    /** The int index of the colour of the vertex counted back from the end (1 = last). */
    public int func_78909_a(int fromEnd) {
        return colorAt(vertexCount - fromEnd) / 4;
    }

    public void func_178981_a(int[] data) {
        byteBuffer.position(vertexCount * format.getSize());
        byteBuffer.asIntBuffer().put(data);
        vertexCount += data.length * 4 / format.getSize();
    }

    public void func_78914_f() {
        noColor = true;
    }

    public State func_181672_a() {
        int[] data = new int[vertexCount * format.getSize() / 4];
        byteBuffer.position(0);
        byteBuffer.asIntBuffer().get(data);
        return new State(data, format);
    }

    public void func_178993_a(State state) {
        format = state.format;
        vertexCount = 0;
        func_178981_a(state.data);
    }

    /** Sets the lightmap of the last four vertices. */
    public void func_178962_a(int first, int second, int third, int fourth) {
        int[] values = {first, second, third, fourth};
        for (int i = 0; i < 4; i++) {
            byteBuffer.putInt(at(vertexCount - 4 + i, 'L'), values[i]);
        }
    }

    /** Sets the colour of one vertex, counted back from the end. */
    public void func_178994_b(float r, float g, float b, int fromEnd) {
        putColor(colorAt(vertexCount - fromEnd), (int) (r * 255), (int) (g * 255), (int) (b * 255), 255);
    }

    /** Multiplies the colour of one vertex, counted back from the end. */
    public void func_178978_a(float r, float g, float b, int fromEnd) {
        int o = colorAt(vertexCount - fromEnd);
        putColor(o, (int) ((byteBuffer.get(o) & 255) * r), (int) ((byteBuffer.get(o + 1) & 255) * g),
                (int) ((byteBuffer.get(o + 2) & 255) * b), byteBuffer.get(o + 3));
    }

    /** Sets the colour of the last four vertices. */
    public void func_178990_f(float r, float g, float b) {
        for (int i = 1; i <= 4; i++) {
            func_178994_b(r, g, b, i);
        }
    }

    /** Sets the colour (ARGB) of the last four vertices. */
    public void func_178968_d(int argb) {
        for (int i = 1; i <= 4; i++) {
            putColor(colorAt(vertexCount - i), argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24);
        }
    }

    /** Moves the last four vertices by the offset and the translation. */
    public void func_178987_a(double x, double y, double z) {
        for (int i = 1; i <= 4; i++) {
            int o = at(vertexCount - i, 'P');
            byteBuffer.putFloat(o, (float) (byteBuffer.getFloat(o) + x + xOffset));
            byteBuffer.putFloat(o + 4, (float) (byteBuffer.getFloat(o + 4) + y + yOffset));
            byteBuffer.putFloat(o + 8, (float) (byteBuffer.getFloat(o + 8) + z + zOffset));
        }
    }

    /** Sets the normal of the last four vertices. */
    public void func_178975_e(float x, float y, float z) {
        for (int i = 1; i <= 4; i++) {
            int o = at(vertexCount - i, 'N');
            byteBuffer.put(o, (byte) (x * 127)).put(o + 1, (byte) (y * 127)).put(o + 2, (byte) (z * 127));
        }
    }

    public void func_178969_c(double x, double y, double z) {
        xOffset = x;
        yOffset = y;
        zOffset = z;
    }

    /** Orders the quads farthest from the point first. */
    public void func_181674_a(float x, float y, float z) {
        int quadInts = format.getSize(), quads = vertexCount / 4;
        Integer[] order = new Integer[quads];
        float[] distance = new float[quads];
        for (int q = 0; q < quads; q++) {
            order[q] = q;
            for (int v = 0; v < 4; v++) {
                int o = at(q * 4 + v, 'P');
                float dx = byteBuffer.getFloat(o) - x, dy = byteBuffer.getFloat(o + 4) - y, dz = byteBuffer.getFloat(o + 8) - z;
                distance[q] += dx * dx + dy * dy + dz * dz;
            }
        }
        Arrays.sort(order, (a, b) -> Float.compare(distance[b], distance[a]));
        int[] data = func_181672_a().data, sorted = new int[data.length];
        for (int q = 0; q < quads; q++) {
            System.arraycopy(data, order[q] * quadInts, sorted, q * quadInts, quadInts);
        }
        byteBuffer.position(0);
        byteBuffer.asIntBuffer().put(sorted);
    }
}
