// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.client;

public class MinecraftForgeClient {
    /** The pass the world renderer is drawing, -1 outside it. */
    public static int renderPass = -1;

    public static int getRenderPass() {
        return renderPass;
    }
}
