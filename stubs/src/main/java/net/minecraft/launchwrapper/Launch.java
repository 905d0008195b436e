// Stand-in for the host game's launchwrapper, written from this project's calls.
package net.minecraft.launchwrapper;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's start: creates the class loader, runs the tweakers named by --tweakClass (each name
 * once) and then the main class the first one names, with that tweaker's arguments.
 */
public class Launch {
    public static Map<String, Object> blackboard;
    public static LaunchClassLoader classLoader;

    private Launch() throws MalformedURLException {
        classLoader = new LaunchClassLoader(urls(System.getProperty("java.class.path")));
        blackboard = new HashMap<>();
        Thread.currentThread().setContextClassLoader(classLoader);
    }

    public static void main(String[] args) throws Exception {
        new Launch().launch(args);
    }

    private static URL[] urls(String classPath) throws MalformedURLException {
        List<URL> urls = new ArrayList<>();
        for (String path : classPath.split(File.pathSeparator)) {
            urls.add(new File(path).toURI().toURL());
        }
        return urls.toArray(new URL[0]);
    }

    private void launch(String[] args) throws Exception {
        List<String> options = new ArrayList<>();
        List<String> tweakClasses = new ArrayList<>();
        File gameDir = null;
        File assetsDir = null;
        String profile = null;

        for (int i = 0; i < args.length; i++) {
            String value = i + 1 < args.length ? args[i + 1] : null;
            if (args[i].equals("--tweakClass")) {
                if (!tweakClasses.contains(value)) {
                    tweakClasses.add(value);
                }
                i++;
                continue;
            } else if (args[i].equals("--gameDir")) {
                gameDir = new File(value);
            } else if (args[i].equals("--assetsDir")) {
                assetsDir = new File(value);
            } else if (args[i].equals("--version")) {
                profile = value;
            }
            options.add(args[i]);
        }

        List<ITweaker> tweakers = new ArrayList<>();
        for (String name : tweakClasses) {
            ITweaker tweaker = (ITweaker) Class.forName(name, true, classLoader).newInstance();
            tweaker.acceptOptions(options, gameDir, assetsDir, profile);
            tweaker.injectIntoClassLoader(classLoader);
            tweakers.add(tweaker);
        }

        ITweaker primary = tweakers.get(0);
        Class<?> mainClass = Class.forName(primary.getLaunchTarget(), false, classLoader);
        mainClass.getMethod("main", String[].class).invoke(null, (Object) primary.getLaunchArguments());
    }
}
