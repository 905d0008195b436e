// Stand-in for the host game's FML, written from this project's calls.
package net.minecraftforge.fml.relauncher;

import java.util.Arrays;

import net.minecraft.launchwrapper.Launch;

/**
 * The Forge server jar's main: starts launchwrapper with the server tweaker.
 */
public class ServerLaunchWrapper {
    public static void main(String[] args) throws Exception {
        String[] launchArgs = Arrays.copyOf(args, args.length + 2);
        launchArgs[args.length] = "--tweakClass";
        launchArgs[args.length + 1] = "net.minecraftforge.fml.common.launcher.FMLServerTweaker";
        Launch.main(launchArgs);
    }
}
