/*
 * Turns the command line into a LaunchTarget. parseArgs separates --fcl- launcher properties from
 * game arguments and, when there are none, targets the installer's main. Otherwise prepareLaunch
 * consumes each property, reads the version JSON and an optional server jar, and finds the game,
 * Forge and miteren locations from properties or by scanning libraries in collectUrls. It then
 * builds the TransformingClassLoader, adds URLs in the order libraries, miteren, Forge, game, and
 * calls the two miteren bootstrap hooks in between. Static fields hold the loader, the skip-fc
 * flag, a client flag set while inspecting the game location, and the temp directory shared with
 * TempDirCleanup and TempFileDeleter.
 */
package miteren.launch;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.zip.ZipFile;

import lombok.SneakyThrows;

/**
 * Entry point for the launcher: parses launcher properties, locates the game, Forge and miteren
 * paths and builds the class loader.
 */
public class Launcher {
    /**
     * Null until getTempDir first runs; TempDirCleanup and TempFileDeleter read it, so it must be
     * set before they run.
     */
    static Path tempDir;
    private static boolean skipFc;
    /**
     * Set as a side effect whenever containsForge or collectUrls inspects a game location: true
     * only if that location holds net/minecraft/client/main/Main.class.
     */
    private static boolean mcClient;
    private static TransformingClassLoader classLoader;

    public static boolean isClient() {
        return mcClient;
    }

    /**
     * Checks a directory or zip location for the FML common handler class, and sets mcClient from
     * the same location. A URI or I/O error is printed and yields false; mcClient is left
     * unchanged because these errors come before its assignment.
     */
    private static boolean containsForge(URL url) {
        try {
            Path path = Paths.get(url.toURI());

            if (Files.isDirectory(path)) {
                Files.exists(path.resolve("net/minecraft/world/World.class"));
                mcClient = Files.exists(path.resolve("net/minecraft/client/main/Main.class"));
                return Files.exists(path.resolve("net/minecraftforge/fml/common/FMLCommonHandler.class"));
            }

            try (ZipFile zf = new ZipFile(path.toFile())) {
                zf.getEntry("net/minecraft/world/World.class");
                mcClient = zf.getEntry("net/minecraft/client/main/Main.class") != null;
                return zf.getEntry("net/minecraftforge/fml/common/FMLCommonHandler.class") != null;
            }
        } catch (URISyntaxException | IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static TransformingClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * Only a writable directory is walked. TempFileDeleter removes its contents bottom-up, and an
     * IOException from the walk is ignored.
     */
    static void deleteRecursively(Path path) {
        if (Files.isDirectory(path) && Files.isWritable(path)) {
            try {
                Files.walkFileTree(path, new TempFileDeleter());
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Launcher arguments:<br/>
     * mcl-version | specify the ID of an installed minecraft version, sets mcl-json to the json of that version unless mcl-json is given<br/>
     * mcl-json | path of the minecraft version json, relative paths are resolved against mcl-base-dir<br/>
     * mcl-base-dir | mcl-json is resolved relative to this directory<br/>
     * class-path | additional library paths (files or zip files) that should be loaded, delimited by ':'<br/>
     * native-lib-dirs | root directories that should be searched for native libraries, delimited by ':'<br/>
     * server-jar | path (file or zip file) containing an executable server class, its manifest class path and main class are used<br/>
     * mc-main | main class to launch<br/>
     * mc-path | path (file or zip file) containing minecraft classes<br/>
     * skip-fc | skip injecting miteren
     */
    @SneakyThrows
    private static LaunchTarget prepareLaunch(final List<String> args, final Map<String, String> properties) {
        // Each recognised property is removed once it is used. mcl-base-dir is made absolute here
        // and may stay null until it is derived below.
        Path baseDir = properties.containsKey("mcl-base-dir") ? Paths.get(properties.remove("mcl-base-dir")).toAbsolutePath() : null;
        OperatingSystem localOs = VersionJson.getOperatingSystem();
        Set<URL> runtimeLibs = new LinkedHashSet<>();
        Set<Path> nativeLibDirs = new LinkedHashSet<>();
        URL mcPath = null;
        URL forgePath = null;
        LaunchTarget target = new LaunchTarget();
        target.args = args;
        List<URL> fcPath;

        try {
            String mcVersion;

            // mcl-version builds a JSON path only when mcl-json is absent: for id abc and base /g
            // it yields /g/versions/abc/abc.json.
            if ((mcVersion = properties.remove("mcl-version")) != null && !properties.containsKey("mcl-json")) {
                int index;

                // Without a base directory, the parent of the --assetsDir value is used, e.g.
                // --assetsDir /g/assets gives /g. This needs an element after the flag.
                if (baseDir == null && (index = args.indexOf("--assetsDir")) != -1 && index < args.size() - 1) {
                    baseDir = Paths.get(args.get(index + 1)).toAbsolutePath().getParent();
                }

                properties.put("mcl-json", baseDir.resolve("versions").resolve(mcVersion).resolve(mcVersion.concat(".json")).toString());
            }

            String ver;

            if ((ver = properties.remove("mcl-json")) != null) {
                Path jsonPath = Paths.get(ver);

                if (baseDir == null) {
                    // With no base directory the JSON is taken to sit three levels below it, so
                    // /g/versions/abc/abc.json gives base /g. A relative JSON path is resolved
                    // against the base only when a base was already known.
                    baseDir = jsonPath.toAbsolutePath().getParent().getParent().getParent();
                } else if (!jsonPath.isAbsolute()) {
                    jsonPath = baseDir.resolve(jsonPath);
                }

                VersionJson versionJson;

                VersionJson.load(versionJson = new VersionJson(baseDir, localOs), jsonPath);
                runtimeLibs.addAll(versionJson.libraries);
                nativeLibDirs.addAll(versionJson.nativeLibDirs);
                target.mainClass = versionJson.mainClass;

                // The game jar follows the same versions layout. An inheritsFrom id wins over the
                // JSON's own version, e.g. inheritsFrom base gives versions/base/base.jar. With
                // neither, the game is left for collectUrls to find.
                if (versionJson.inheritsFrom != null) {
                    String vid = versionJson.inheritsFrom;
                    mcPath = versionJson.baseDir.resolve("versions").resolve(vid).resolve(vid.concat(".jar")).toUri().toURL();
                } else if (versionJson.version == null) {
                    mcPath = null;
                } else {
                    String vid = versionJson.version;
                    mcPath = versionJson.baseDir.resolve("versions").resolve(vid).resolve(vid.concat(".jar")).toUri().toURL();
                }

                // --version and the JSON's version id are appended only when the caller did not
                // already pass --version.
                if (!args.contains("--version")) {
                    args.add("--version");
                    args.add(versionJson.version);
                }
            }

            // The server jar joins the libraries. Its manifest Class-Path entries, split on
            // whitespace, are resolved relative to the jar's URL, and its Main-Class replaces the
            // JSON's main class.
            if ((ver = properties.remove("server-jar")) != null) {
                URL server = stringToUrl(ver);
                runtimeLibs.add(server);

                try (JarFile jar = new JarFile(ver)) {
                    Attributes attr = jar.getManifest().getMainAttributes();
                    String cp;

                    if ((cp = attr.getValue(Attributes.Name.CLASS_PATH)) != null) {
                        for (StringTokenizer st = new StringTokenizer(cp); st.hasMoreTokens(); ) {
                            runtimeLibs.add(new URL(server, st.nextToken()));
                        }
                    }

                    if ((cp = attr.getValue(Attributes.Name.MAIN_CLASS)) != null) {
                        target.mainClass = cp;
                    }
                }
            }

            // class-path and native-lib-dirs are ':'-separated lists, split by splitPathList.
            if ((ver = properties.remove("class-path")) != null) {
                addClassPath(ver, runtimeLibs);
            }

            if ((ver = properties.remove("native-lib-dirs")) != null) {
                addNativeLibDirs(ver, nativeLibDirs);
            }

            // mc-main is applied last, so it beats both the JSON and the server manifest.
            if ((ver = properties.remove("mc-main")) != null) {
                target.mainClass = ver;
            }

            // A bundled miteren jar wins; otherwise fcPath stays a mutable list so collectUrls
            // can fill it from the runtime libraries.
            URL fcPathUrl = Launcher.class.getClassLoader().getResource("miteren/impl.jar");

            if (fcPathUrl != null) {
                fcPath = Collections.singletonList(fcPathUrl);
            } else {
                fcPath = new ArrayList<>();
            }

            // An explicit mc-path is dropped from the libraries, and collectUrls looks only for
            // what is still unknown. With no game location, all three are searched. A game jar
            // taken from the JSON is handled like an explicit one but stays in the libraries. When
            // the game location itself holds Forge, it doubles as the Forge location.
            if ((ver = properties.remove("mc-path")) != null) {
                mcPath = stringToUrl(ver);
                runtimeLibs.remove(mcPath);

                if (containsForge(mcPath)) {
                    forgePath = mcPath;
                }

                URL[] ele = collectUrls(runtimeLibs, !fcPath.isEmpty(), true, forgePath != null, fcPath);
                if (mcPath == null) mcPath = ele[0];
                if (forgePath == null) forgePath = ele[1];
            } else if (mcPath == null) {
                URL[] ele = collectUrls(runtimeLibs, !fcPath.isEmpty(), false, false, fcPath);
                if (mcPath == null) mcPath = ele[0];
                if (forgePath == null) forgePath = ele[1];
            } else {
                if (containsForge(mcPath)) {
                    forgePath = mcPath;
                }

                URL[] ele = collectUrls(runtimeLibs, !fcPath.isEmpty(), true, forgePath != null, fcPath);
                if (mcPath == null) mcPath = ele[0];
                if (forgePath == null) forgePath = ele[1];
            }

            // Both the game and miteren must be known by now; either missing aborts the launch.
            if (mcPath == null) {
                throw new IllegalArgumentException("mc path unspecified/unknown");
            } else if (fcPath.isEmpty()) {
                throw new IllegalArgumentException("fc path unspecified/unknown");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // True when one location holds both the game and Forge. This happens either through
        // containsForge or when collectUrls matched one entry for both.
        boolean singleJar = mcPath.equals(forgePath);

        // Only the presence of skip-fc matters; its value, even null, is ignored.
        if (properties.containsKey("skip-fc")) {
            skipFc = true;
            properties.remove("skip-fc");
        }

        // The loader becomes the thread's context loader before any class is loaded through it.
        classLoader = new TransformingClassLoader(nativeLibDirs);
        Thread.currentThread().setContextClassLoader(classLoader);
        String fcInit = null;

        // The libraries come first: the mod builds its transformers on them.
        for (URL u : runtimeLibs) {
            TransformingClassLoader.addURLWithContext(classLoader, u, ClassOrigin.LIBRARY);
        }

        // Miteren is added and initialised first so its bootstrap runs before any game or Forge
        // class is on the loader; init returns a "Class.method" name called later.
        if (!skipFc) {
            for (URL u : fcPath) {
                TransformingClassLoader.addURLWithContext(classLoader, u, ClassOrigin.FC);
            }

            // Class.forName with initialize set to true runs FcBootstrap's static initialisation
            // before init is invoked reflectively as a static method.
            Class<?> clz = Class.forName("miteren.bootstrap.FcBootstrap", true, classLoader);
            fcInit = (String) clz.getMethod("init", LaunchTarget.class).invoke(null, target);
        }

        // In the single-jar case the game jar is added once, with origin FORGE.
        // ForgeOriginResolver then reports classes outside net.minecraftforge, such as
        // net.minecraft.world.World, as MC.
        if (forgePath != null) {
            TransformingClassLoader.addURLWithContext(classLoader, forgePath, ClassOrigin.FORGE);

            if (singleJar) {
                classLoader.contextResolver = new ForgeOriginResolver();
            }
        }

        if (!singleJar) {
            VersionJson.addContextUrl(classLoader, mcPath, ClassOrigin.MC);
        }

        if (!skipFc) {
            // The second miteren hook runs after libraries and game context are registered but
            // before the game URL is added to the loader.
            int delim = fcInit.lastIndexOf('.');
            Class<?> clz = Class.forName(fcInit.substring(0, delim), true, classLoader);
            clz.getMethod(fcInit.substring(delim + 1), LaunchTarget.class).invoke(null, target);
        }

        // In the single-jar case the game is already on the loader as the Forge location, so it is
        // not added twice.
        if (!singleJar) {
            TransformingClassLoader.addURLWithContext(classLoader, mcPath, ClassOrigin.MC);
        }

        // Without miteren, the entry point is the plain static main(String[]) of the main class;
        // otherwise miteren is expected to set it.
        if (skipFc) {
            // publicLookup needs a public class with a public static void main(String[]). The
            // class is loaded and initialised through the new loader.
            target.entryPoint = MethodHandles.publicLookup().findStatic(Class.forName(target.mainClass, true, classLoader), "main", MethodType.methodType(void.class, String[].class));
        }

        return target;
    }

    private static URL toUrl(Path path) throws MalformedURLException {
        return path.toUri().toURL();
    }

    public static boolean isSkipFc() {
        return skipFc;
    }

    @SuppressWarnings("ConstantConditions")
    private static URL[] collectUrls(Set<URL> set, boolean haveFc, boolean haveMc, boolean haveForge, Collection<URL> targetFc) {
        URL[] out = new URL[2];

        // With everything already known, the result is two nulls.
        if (haveFc && haveMc && haveForge) {
            return out;
        }

        for (Iterator<URL> it = set.iterator(); it.hasNext(); ) {
            URL u = it.next();
            boolean remove = false;

            try {
                Path path = Paths.get(u.toURI());

                if (Files.isDirectory(path)) {
                    // In directory form haveFc is not set, so further directories holding
                    // miteren are all added.
                    if (!haveFc && Files.exists(path.resolve("miteren"))) {
                        targetFc.add(u);
                        remove = true;
                    }

                    // A game location is recognised by net/minecraft/server/MinecraftServer.class.
                    // mcClient then records whether that location also has the client main class.
                    if (!haveMc && Files.exists(path.resolve("net/minecraft/server/MinecraftServer.class"))) {
                        haveMc = true;
                        out[0] = u;
                        remove = true;
                        Files.exists(path.resolve("net/minecraft/world/World.class"));
                        mcClient = Files.exists(path.resolve("net/minecraft/client/main/Main.class"));
                    }

                    if (!haveForge && Files.exists(path.resolve("net/minecraftforge/fml/common/FMLCommonHandler.class"))) {
                        haveForge = true;
                        out[1] = u;
                        remove = true;
                    }
                } else {
                    try (ZipFile zf = new ZipFile(path.toFile())) {
                        // Because haveFc is set here, only the first zip with a miteren entry is
                        // taken.
                        if (!haveFc && zf.getEntry("miteren") != null) {
                            haveFc = true;
                            targetFc.add(u);
                            remove = true;
                        }

                        if (!haveMc && zf.getEntry("net/minecraft/server/MinecraftServer.class") != null) {
                            haveMc = true;
                            out[0] = u;
                            remove = true;
                            zf.getEntry("net/minecraft/world/World.class");
                            mcClient = zf.getEntry("net/minecraft/client/main/Main.class") != null;
                        }

                        if (!haveForge && zf.getEntry("net/minecraftforge/fml/common/FMLCommonHandler.class") != null) {
                            haveForge = true;
                            out[1] = u;
                            remove = true;
                        }
                    }
                }
            } catch (URISyntaxException | IOException e) {
                e.printStackTrace();
            }

            // Iterator removal keeps the insertion order of the remaining libraries. Only a match
            // can complete the set, so the early exit is checked here.
            if (remove) {
                it.remove();
                if (haveFc && haveMc && haveForge) break;
            }
        }

        return out;
    }

    /**
     * Each ':' piece becomes a file URL, and relative pieces resolve against the working
     * directory.
     */
    private static void addClassPath(final String path, final Collection<URL> classPath) throws MalformedURLException {
        for (String possiblePath : splitPathList(path)) {
            classPath.add(stringToUrl(possiblePath));
        }
    }

    /**
     * Creates the temporary directory on first use, removes stale temporary directories
     * that are no longer locked and registers a shutdown hook deleting the new one.
     */
    @SneakyThrows
    static Path getTempDir() {
        if (tempDir == null) {
            tempDir = Files.createTempDirectory("fcnxtmp");
            // The lock file is created before the stale scan, so the new directory, which also
            // matches the prefix, is never deleted by it. Only prefix-matching directories without
            // a lock file are removed.
            Files.createFile(tempDir.resolve("in_use.lck"));

            try (DirectoryStream<Path> stream = Files.newDirectoryStream(tempDir.getParent())) {
                for (Path dir : stream) {
                    if (Files.isDirectory(dir) && dir.getFileName().toString().startsWith("fcnxtmp")
                            && !Files.exists(dir.resolve("in_use.lck"))) {
                        deleteRecursively(dir);
                    }
                }
            }

            // The hook is registered inside the null check, so it is added once, when the
            // directory is created.
            Runtime.getRuntime().addShutdownHook(new Thread(new TempDirCleanup()));
        }

        return tempDir;
    }

    /**
     * Splits the command line into launcher properties (--fcl-key=value or --fcl-key value)
     * and game arguments; everything after "--" is passed to the game unchanged.
     * Without launcher properties the installer is started.
     */
    @SneakyThrows
    static LaunchTarget parseArgs(String[] rawArgs) {
        List<String> args = new ArrayList<>(rawArgs.length + 2);
        Map<String, String> properties = new HashMap<>();

        for (int i = 0; i < rawArgs.length; i++) {
            String arg = rawArgs[i];

            if (arg.equals("--")) {
                while (++i < rawArgs.length) {
                    args.add(rawArgs[i]);
                }
            } else if (arg.startsWith("--fcl-")) {
                // Strips the --fcl- prefix: --fcl-mc-path=/a.jar gives key mc-path and value
                // /a.jar. --fcl-skip-fc followed by --x gives value null and leaves --x for the
                // next iteration. Keys are lowercased in the English locale, and a repeated key
                // keeps its last value.
                String key = arg.substring(6);
                String value;
                int index;

                if ((index = key.indexOf('=')) != -1) {
                    value = key.substring(index + 1);
                    key = key.substring(0, index);
                } else if (i + 1 != rawArgs.length && !rawArgs[i + 1].startsWith("--")) {
                    value = rawArgs[i + 1];
                    i++;
                } else {
                    value = null;
                }

                properties.put(key.toLowerCase(Locale.ENGLISH), value);
            } else {
                int index;

                // Game options in --key=value form become two elements: --width=800 gives --width
                // and 800, while --width= gives only --width.
                if (arg.startsWith("--") && (index = arg.indexOf('=')) != -1) {
                    args.add(arg.substring(0, index));

                    if (index + 1 != arg.length()) {
                        args.add(arg.substring(index + 1));
                    }
                } else {
                    args.add(arg);
                }
            }
        }

        // The installer's main is loaded through the launcher's own class loader, since no
        // transforming loader exists yet.
        if (properties.isEmpty()) {
            LaunchTarget target = new LaunchTarget();
            target.entryPoint = MethodHandles.publicLookup().findStatic(Class.forName("miteren.installer.Main"), "main", MethodType.methodType(void.class, String[].class));
            target.args = args;
            return target;
        }

        return prepareLaunch(args, properties);
    }

    /**
     * Empty pieces are kept: a::b gives a, an empty piece and b, and an empty input gives one
     * empty piece.
     */
    private static List<String> splitPathList(final String path) {
        final List<String> components = new ArrayList<>();
        int idx = 0;
        int idx2;

        while ((idx2 = path.indexOf(':', idx)) != -1) {
            components.add(path.substring(idx, idx2));
            idx = idx2 + 1;
        }

        components.add(path.substring(idx, path.length()));
        return components;
    }

    private static URL stringToUrl(final String s) throws MalformedURLException {
        return toUrl(Paths.get(s));
    }

    /**
     * Pieces become paths as given; relative ones are not resolved here.
     */
    private static void addNativeLibDirs(final String dirs, final Collection<Path> nativeLibDirs) {
        for (String possibleDir : splitPathList(dirs)) {
            nativeLibDirs.add(Paths.get(possibleDir));
        }
    }
}
