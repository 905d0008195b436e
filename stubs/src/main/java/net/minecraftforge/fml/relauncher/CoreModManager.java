// Stand-in for the host game's Forge, written from this project's calls.
package net.minecraftforge.fml.relauncher;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

public class CoreModManager {
    /** Tweak classes cascaded from core mods, with their sorting order. */
    public static final Map<String, Integer> tweakSorting = new HashMap<>();
    private static ClassLoader classLoader = CoreModManager.class.getClassLoader();

    public static void handleCascadingTweak(File coreMod, String cascadedTweaker, Integer sortingOrder) throws Exception {
        Method addUrl = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
        ClassLoader loader = classLoader;
        addUrl.setAccessible(true);
        addUrl.invoke(loader, coreMod.toURI().toURL());
        tweakSorting.put(cascadedTweaker, sortingOrder);
    }
}
