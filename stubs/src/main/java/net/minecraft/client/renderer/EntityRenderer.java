// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer;

public class EntityRenderer {
    public boolean lightmapEnabled;

    public void func_180436_i() {
        lightmapEnabled = true;
    }

    public void func_175072_h() {
        lightmapEnabled = false;
    }
}
