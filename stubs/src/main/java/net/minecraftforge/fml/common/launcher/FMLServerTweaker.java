// Stand-in for the host game's FML, written from this project's calls.
package net.minecraftforge.fml.common.launcher;

/**
 * The dedicated server's tweaker: starts the server main.
 */
public class FMLServerTweaker extends FMLTweaker {
    @Override
    public String getLaunchTarget() {
        return "net.minecraft.server.MinecraftServer";
    }
}
