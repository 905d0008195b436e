/*
 * Plain mutable holder of rendering settings with no logic; the byte constructor ignores its
 * argument and does the same as the no-argument one.
 */
package miteren;

class RenderOptions {
    public RenderOptions() {}

    public RenderOptions(byte ignored) {
        this();
    }

    public float offsetX;
    public int layer;

    public int depth;

    public float opacity;

    public boolean locked;

    public int mode;

    public int width;

    public boolean smooth;

    public int height;

    public int[] indices;

    public boolean flipped;
    public int[] offsets;
    public boolean visible;

    public boolean hasAlpha;

    public float scale;

    public float rate;
}
