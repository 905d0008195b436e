// Stand-in for the host game's launchwrapper, written from this project's calls.
package net.minecraft.launchwrapper;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashSet;
import java.util.Set;

public class LaunchClassLoader extends URLClassLoader {
    private final Set<String> transformerExceptions = new HashSet<>();

    public LaunchClassLoader(URL[] sources) {
        super(sources, LaunchClassLoader.class.getClassLoader());
    }

    /**
     * Classes under the prefix are not transformed.
     */
    public void addTransformerExclusion(String prefix) {
        transformerExceptions.add(prefix);
    }
}
