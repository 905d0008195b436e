// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer.vertex;

/**
 * A vertex layout given as element letters: P position (3 floats), C colour (4 bytes, r g b a),
 * T texture (2 floats), L lightmap (2 shorts), N normal (3 bytes and one of padding).
 */
public class VertexFormat {
    private final String elements;
    private final int[] offsets = new int[5];
    private final int size;

    public VertexFormat(String elements) {
        this.elements = elements;
        java.util.Arrays.fill(offsets, -1);
        int offset = 0;
        for (char c : elements.toCharArray()) {
            offsets["PCTLN".indexOf(c)] = offset;
            offset += c == 'P' ? 12 : c == 'T' ? 8 : 4;
        }
        this.size = offset;
    }

    /** Byte offset of the element in a vertex, -1 when the layout lacks it. */
    public int getOffset(char element) {
        return offsets["PCTLN".indexOf(element)];
    }

    public int getSize() {
        return size;
    }
}
