// Stand-in for the host game's launchwrapper, written from this project's calls.
package net.minecraft.launchwrapper;

import java.net.URL;
import java.net.URLClassLoader;

public class LaunchClassLoader extends URLClassLoader {
    public LaunchClassLoader(URL[] sources) {
        super(sources, LaunchClassLoader.class.getClassLoader());
    }
}
