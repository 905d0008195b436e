// Stand-in for the host game's Forge, written from this project's calls.
package net.minecraftforge.fml.common;

import java.net.URL;
import java.net.URLClassLoader;

public class Loader {
    private static Loader instance;
    public final ClassLoader modClassLoader;

    public static Loader instance() {
        if (instance == null) instance = new Loader();
        return instance;
    }

    private Loader() {
        modClassLoader = new URLClassLoader(new URL[0], getClass().getClassLoader());
    }
}
