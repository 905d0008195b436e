// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer.texture;

public class AbstractTexture {
    protected int field_110553_a = -1;
}
