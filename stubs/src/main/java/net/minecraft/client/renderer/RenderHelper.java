// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer;

public class RenderHelper {
    public static boolean standardLighting;

    public static void func_74519_b() {
        standardLighting = true;
    }
}
