// Stand-in for the host game's launchwrapper, written from this project's calls.
package net.minecraft.launchwrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VanillaTweaker implements ITweaker {
    private List<String> args = new ArrayList<>();
    private LaunchClassLoader classLoader;

    @Override
    public void acceptOptions(List<String> args, File gameDir, File assetsDir, String profile) {
        this.args = args;
    }

    @Override
    public void injectIntoClassLoader(LaunchClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    @Override
    public String getLaunchTarget() {
        return "net.minecraft.client.main.Main";
    }

    @Override
    public String[] getLaunchArguments() {
        return args.toArray(new String[0]);
    }
}
