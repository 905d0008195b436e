// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer;

public class OpenGlHelper {
    private static boolean field_153214_y;
}
