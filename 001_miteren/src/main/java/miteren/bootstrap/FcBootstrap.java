/*
 * Prepares a game launch: init confirms the class was loaded by a TransformingClassLoader, takes
 * the game directory from the launch arguments, loads settings, then attaches an exclusion filter
 * and transformers to the launcher's class loader and registers more with AsmUtil. loadConfig
 * applies bundled defaults and then the user's ini file to one Settings object, and keeps that
 * file on disk in step with the result. The loaded Settings stay in a static field, so getConfig
 * returns null until init has run.
 */
package miteren.bootstrap;

import miteren.ClassWriterContext;
import miteren.TriState;
import miteren.ConfigHandlers;
import miteren.ClassTransformer;
import miteren.ReplacementNames;
import miteren.TransformerChain;
import miteren.IniFile;
import miteren.ClassTransformExclusion;
import miteren.LineParseException;
import miteren.Named;
import miteren.LwjglHookTransformer;
import miteren.AsmUtil;
import miteren.Settings;
import miteren.NamedMarker;
import miteren.launch.ClassLoadFilter;
import miteren.launch.TransformingClassLoader;
import miteren.launch.Launcher;
import miteren.launch.LaunchTarget;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FcBootstrap {

    private static Settings config;

    private static final Settings loadConfig(String gameDir) {
        // Registers the TriState serializer before any ini data is applied to the settings.
        ConfigHandlers.handlers.put(TriState.class, TriState.serializer);
        Settings cfg = new Settings();
        try {
            ClassLoader classLoader = FcBootstrap.class.getClassLoader();
            IniFile defaults = AsmUtil.readResource(classLoader,
                    "miteren/config.ini");
            AsmUtil.applyTo(defaults, cfg);
            // With no game directory argument the file is looked up as ./config/miteren.ini.
            if(gameDir == null) gameDir = ".";
            Path path = Paths.get(gameDir, "config", "miteren.ini");
            if(Files.exists(path)) {
                IniFile userConfig = AsmUtil.readFile(path);
                AsmUtil.applyTo(userConfig, cfg);
                // copy the merged values into the defaults, then rewrite the file if it differs
                try {
                    AsmUtil.storeConfig(cfg, cfg.getClass(), defaults);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                // The file is rewritten only when the merged result differs from what the user
                // file held.
                if(!defaults.equals(userConfig)) {
                    AsmUtil.write(defaults, path);
                }
            } else {
                if(!Files.exists(path.getParent())) {
                    Files.createDirectories(path.getParent());
                }
                // On first run the bundled defaults are written out as the user's file.
                AsmUtil.write(defaults, path);
            }
            return cfg;
        } catch (IOException | LineParseException e) {
            throw new RuntimeException(e);
        }
    }

    public static Settings getConfig() {
        return config;
    }

    public static final Named core = new NamedMarker("Core");

    public static String init(LaunchTarget target) {
        // Only a TransformingClassLoader setup is supported; anything else aborts.
        if(!(FcBootstrap.class.getClassLoader() instanceof TransformingClassLoader)) {
            throw new IllegalStateException("invalid classloader setup");
        }
        String gameDir = null;
        // The first match wins; "--gameDir=/x" yields "/x" by cutting the 10-character prefix, and
        // "--gameDir /x" takes the next argument, while a trailing "--gameDir" with nothing after
        // it is ignored.
        for(int i = 0; i < target.args.size(); i++) {
            String arg = target.args.get(i);
            if(arg.startsWith("--gameDir=")) {
                gameDir = arg.substring(10);
                break;
            } else if(arg.equals("--gameDir") && i + 1 < target.args.size()) {
                gameDir = target.args.get(i + 1);
                break;
            }
        }
        config = loadConfig(gameDir);
        TransformingClassLoader loader = Launcher.getClassLoader();
        ClassLoadFilter filter = new ClassTransformExclusion();
        // the class loader itself must stay off the transforming path
        if(filter.shouldTransform(loader.getClass().getName())) {
            throw new IllegalArgumentException();
        }
        // The filter is installed before any transformer is added to the loader.
        loader.transformFilter = filter;
        loader.addTransformer(new TransformerChain());
        Launcher.getClassLoader().addTransformer(new ReplacementNames());
        AsmUtil.register(new ClassWriterContext());
        AsmUtil.register(new LwjglHookTransformer());
        AsmUtil.register(new ClassTransformer());
        // Returns a dotted class and method name to the caller of init.
        return "miteren.GameLauncher.launchMinecraft";
    }

}
