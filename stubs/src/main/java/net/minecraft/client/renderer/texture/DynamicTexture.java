// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer.texture;

public class DynamicTexture extends AbstractTexture {
    private final int field_94233_j;
    private final int field_94234_k;

    public DynamicTexture(int width, int height) {
        this.field_94233_j = width;
        this.field_94234_k = height;
    }
}
