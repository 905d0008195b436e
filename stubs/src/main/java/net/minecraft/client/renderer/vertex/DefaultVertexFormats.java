// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats {
    /** Block vertices: position, colour, texture, lightmap; 28 bytes. */
    public static final VertexFormat field_176599_b = new VertexFormat("PCTL");
    /** Position and texture, as text is drawn. */
    public static final VertexFormat field_181707_g = new VertexFormat("PT");
}
