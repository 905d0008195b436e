/*
 * Loads classes through a chain of ClassTransformer hooks on top of URLClassLoader's search path.
 * Names the transformFilter accepts are mapped to a lookup name and their .class resource is read.
 * The resource's origin comes from urlContexts, keyed by the jar or directory it came from, and
 * contextResolver may refine it. The bytes then pass through the transformers before the package
 * and class are defined under the possibly renamed loaded name. Other names, and every name while
 * no filter is set, use the plain URLClassLoader lookup; findLibrary resolves native libraries
 * from the directories given to the constructor.
 */
package miteren.launch;

import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSigner;
import java.security.CodeSource;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class TransformingClassLoader extends URLClassLoader {

    /**
     * Names of the classes currently being loaded, used to detect circular class loads.
     */
    private Set loadingClasses;
    /**
     * Names whose own not-found failure is thrown without printing a stack trace; filled once in
     * the static initializer.
     */
    private static Set quietClassNames;
    /**
     * Origin per source URL, looked up by findClass with the jar file URL or class directory URL;
     * a miss is logged and treated as MISC.
     */
    public final ConcurrentMap urlContexts;
    /**
     * Native library directories, searched in order by findLibrary.
     */
    private List searchPaths;
    /**
     * Bytes pass through in array order and lookup names in reverse order; the array is swapped as
     * a whole, so findClass works on the snapshot it read.
     */
    private volatile ClassTransformer[] transformers;
    /**
     * While null, no class takes the transforming path.
     */
    public ClassLoadFilter transformFilter;
    public OriginResolver contextResolver;

    /**
     * An appended transformer rewrites bytes last but maps lookup names first.
     */
    public final synchronized void addTransformer(ClassTransformer transformer) {
        transformers = Arrays.copyOf(transformers, transformers.length + 1);
        transformers[transformers.length - 1] = transformer;
    }

    @Override
    public void addURL(URL url) {
        // URLs added without an explicit origin are registered as MISC.
        addURLWithContext(this, url, ClassOrigin.MISC);
    }

    @Override
    public Class findClass(String name) throws ClassNotFoundException {
        String lookupName = name;
        boolean loading = false;

        try {
            // Read once so the filter test uses one value even if the field changes mid-call.
            ClassLoadFilter transformFilter = this.transformFilter;
            if (transformFilter == null || !transformFilter.shouldTransform(name)) {
                return super.findClass(name);
            }

            // The set is shared by all threads, so a name already marked by any load in progress
            // is refused rather than loaded twice.
            if (!(loading = loadingClasses.add(name))) {
                throw new IllegalStateException("circular class load of " + name);
            }

            // Local lookups pass through the class transformer list's lookup name mappers
            ClassTransformer[] transformers = this.transformers;

            // Mapping runs last transformer to first, the reverse of the byte pass below.
            for (int i = transformers.length - 1; i >= 0; i--) {
                lookupName = transformers[i].transformLookupName(lookupName);
            }

            // An equal but distinct string is reset to name so the identity checks further down
            // treat the lookup name as unchanged.
            if (lookupName != name && lookupName.equals(name)) {
                lookupName = name;
            }

            // For example "a.b.C" becomes "a/b/C.class".
            String classResourceName = lookupName.replace('.', '/') + ".class";
            URL classResource = findResource(classResourceName);
            URL source = null;
            ByteBuffer byteBuffer = null;
            ClassOrigin origin;
            CodeSigner[] codeSigners = null;
            Manifest manifest = null;
            CodeSource codeSource = null;

            if (classResource != null) {
                URLConnection conn = classResource.openConnection();
                source = classResource;
                byteBuffer = VersionJson.readBytes(conn);

                // For a jar entry, the source is the jar file's URL, and the manifest and entry
                // signers come from that jar.
                if (conn instanceof JarURLConnection) {
                    JarURLConnection jarUrlConn = (JarURLConnection) conn;
                    JarFile jar = jarUrlConn.getJarFile();

                    source = jarUrlConn.getJarFileURL();
                    manifest = jar.getManifest();
                    codeSigners = jar.getJarEntry(classResourceName).getCodeSigners();

                } else if (classResource.getProtocol().equals("file")) {
                    String path = classResource.getPath();

                    // The directory is the path minus the resource part: "/x/classes/a/b/C.class"
                    // with "a/b/C.class" gives "/x/classes/", but only when a '/' precedes the
                    // resource part.
                    if (path.endsWith(classResourceName) && path.charAt(path.length() - classResourceName.length() - 1) == '/') {
                        source = new URL(classResource, path.substring(0, path.length() - classResourceName.length()));
                    } else {
                        System.err.printf("Invalid url path: %s%n", path);
                    }
                }

                origin = (ClassOrigin) urlContexts.get(source);

                if (origin == null) {
                    System.err.printf("No context for %s%n", source);
                    origin = ClassOrigin.MISC;
                }

                OriginResolver resolver = contextResolver;

                if (resolver != null) {
                    origin = resolver.resolve(origin, name);
                }

                // MC and FORGE classes get the source URL without signers, MISC classes get the
                // class resource URL itself unless isSkipFc is set, and every other origin gets
                // the source URL with the entry's signers.
                if (origin == ClassOrigin.MC || origin == ClassOrigin.FORGE) {
                    codeSource = new CodeSource(source, (CodeSigner[]) null);

                } else if (origin == ClassOrigin.MISC && !Launcher.isSkipFc()) {
                    codeSource = new CodeSource(classResource, codeSigners);

                } else {
                    codeSource = new CodeSource(source, codeSigners);
                }

            } else {
                // With no resource, the transformers get a null buffer and may still supply bytes;
                // source, manifest and codeSource stay null.
                origin = ClassOrigin.MISSING;
            }

            // For Minecraft classes with an unchanged lookup name, the loaded name is mapped as well and an already
            // loaded class under that name is reused
            String loadingName = name;

            // Only MC classes whose lookup name came back identical are renamed for loading.
            if (origin == ClassOrigin.MC && loadingName == lookupName) {
                for (ClassTransformer transformer : transformers) {
                    loadingName = transformer.transformLoadedName(loadingName);
                }

                // If the loaded-name mapping changes the name, a class already defined under the
                // new name is returned instead of being defined again.
                if (loadingName != name && loadingName.equals(name)) {
                    loadingName = name;

                } else {
                    Class clazz = findLoadedClass(loadingName);

                    if (clazz != null) {
                        return clazz;
                    }
                }
            }

            // Each transformer receives the previous one's output, with loadingName and lookupName
            // as they stand.
            for (ClassTransformer transformer : transformers) {
                byteBuffer = transformer.transformBytes(loadingName, lookupName, byteBuffer, origin);
            }

            // The catch below recognises exactly this message, so it must stay built the same way.
            if (byteBuffer == null) {
                throw new ClassNotFoundException(VersionJson.formatClassName(name, lookupName));
            }

            // MC classes get their package without manifest attributes.
            if (origin != ClassOrigin.MC) {
                definePackageFor(this, loadingName, manifest, source);

            } else {
                definePackageFor(this, loadingName, null, source);
            }

            // The class is defined under loadingName, which may differ from the requested name.
            return defineClass(loadingName, byteBuffer, codeSource);

        } catch (Throwable e) {
            ClassNotFoundException notFound;
            String message;

            // Only this loader's own not-found exception, matched by exact class and message, is
            // rethrown as is and printed unless the name is quiet; any other failure, including
            // I/O errors and a refused circular load, is wrapped and always printed.
            if (e.getClass() == ClassNotFoundException.class && (message = e.getMessage()) != null
                    && message.equals(VersionJson.formatClassName(name, lookupName))) {
                notFound = (ClassNotFoundException) e;

                if (!quietClassNames.contains(name)) {
                    notFound.printStackTrace();
                }

            } else {
                notFound = new ClassNotFoundException("error loading class " + VersionJson.formatClassName(name, lookupName), e);
                notFound.printStackTrace();
            }

            throw notFound;

        } finally {
            // Only the load that marked the name clears it, so a refused repeat leaves the first
            // load's mark in place.
            if (loading) {
                loadingClasses.remove(name);
            }
        }
    }

    @Override
    public String findLibrary(String libname) {
        // The platform form of the name, such as "libfoo.so" on Linux for "foo"; the first
        // directory holding it wins, and null leaves the library to the JVM's default search.
        String lib = System.mapLibraryName(libname);
        Iterator iter = searchPaths.iterator();

        while (iter.hasNext()) {
            Path path = (Path) iter.next();
            Path real = path.resolve(lib);

            if (Files.exists(real)) {
                return real.toString();
            }
        }

        return null;
    }

    /**
     * Starts with no URLs, so classes are found only after addURL or addURLWithContext; the
     * loading set is concurrent because loads may run in parallel.
     */
    public TransformingClassLoader(Collection nativeLibDirs) {
        super(new URL[0]);

        this.loadingClasses = Collections.newSetFromMap(new ConcurrentHashMap());
        this.urlContexts = new ConcurrentHashMap();
        this.transformers = new ClassTransformer[0];
        this.searchPaths = new CopyOnWriteArrayList(nativeLibDirs);
    }

    /**
     * The new array is filled completely before it replaces the field; the prepended transformer
     * rewrites bytes first and maps lookup names last.
     */
    public final synchronized void prependTransformer(ClassTransformer transformer) {
        ClassTransformer[] nt = new ClassTransformer[transformers.length + 1];
        nt[0] = transformer;
        System.arraycopy(transformers, 0, nt, 1, transformers.length);
        transformers = nt;
    }

    private static void definePackageFor(TransformingClassLoader loader, String name, Manifest man, URL source) {
        // A class with no dot is in the unnamed package and gets no package definition.
        int idx = name.lastIndexOf('.');

        if (idx == -1) {
            return;
        }

        String packageName = name.substring(0, idx);
        Package p = loader.getPackage(packageName);

        // An existing package only gets the manifest and source applied to it.
        if (p != null) {
            VersionJson.applyPackageInfo(p, man, source);
            return;
        }

        try {
            if (man != null) {
                loader.definePackage(packageName, man, source);

            } else {
                loader.definePackage(packageName, null, null, null, null, null, null, null);
            }

            return;

        } catch(IllegalArgumentException e) {
            p = loader.getPackage(packageName);

            if (p != null) {
                VersionJson.applyPackageInfo(p, man, source);
                return;
            }

            throw e;
        }
    }

    public static void addURLWithContext(TransformingClassLoader loader, URL url, ClassOrigin origin) {
        // The same normalized URL is registered with its origin and added to the search path, so
        // later lookups by source URL can match it.
        URL normalized = VersionJson.normalizeUrl(url);
        VersionJson.registerContext(loader, normalized, origin);
        loader.superAddURL(normalized);
    }

    /**
     * Calls the base addURL directly, bypassing this class's override, which would otherwise
     * register the URL again as MISC.
     */
    private void superAddURL(URL url) {
        super.addURL(url);
    }

    static {
        // Lets loads of different names run at the same time, which is why the loading set is
        // concurrent and package definition can race.
        ClassLoader.registerAsParallelCapable();

        // Classes whose expected lookup failures are not printed
        String[] names = new String[] {
                "javax.annotation.Nullable",
                "javax.servlet.Servlet",
                "javax.servlet.ServletContext",
                "javax.jmdns.JmDNS",
                "com.fasterxml.jackson.databind.ObjectMapper",

                "org.lwjgl.opengles.GLContext",
                "org.slf4j.LoggerFactory",
                "Config",
                "org.apache.log4j.Priority",
                "javassist.ClassPath",

                "javax.persistence.MappedSuperclass",
                "javax.persistence.Inheritance",
                "javax.persistence.AttributeConverter",
                "com.fasterxml.jackson.core.type.TypeReference",
                "org.apache.kafka.clients.producer.Callback",

                "com.lmax.disruptor.EventTranslatorVararg",
                "com.lmax.disruptor.ExceptionHandler",
                "com.lmax.disruptor.EventFactory",
                "com.lmax.disruptor.EventTranslatorTwoArg",
                "org.jctools.queues.MessagePassingQueue$Consumer",
                "org.jctools.queues.MpscArrayQueue",
                "com.lmax.disruptor.SequenceReportingEventHandler",
                "com.lmax.disruptor.EventTranslator",
                "com.fasterxml.jackson.databind.ser.std.StdSerializer",

                "com.fasterxml.jackson.annotation.JsonIgnoreProperties",
                "com.fasterxml.jackson.databind.deser.std.StdDeserializer",
                "com.fasterxml.jackson.databind.module.SimpleModule",
                "com.fasterxml.jackson.databind.ObjectMapper",
                "com.fasterxml.jackson.annotation.JsonPropertyOrder",
                "com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer",

                "com.fasterxml.jackson.dataformat.xml.JacksonXmlModule",
                "com.fasterxml.jackson.dataformat.xml.XmlMapper",
                "com.fasterxml.jackson.dataformat.yaml.YAMLMapper",
                "com.fasterxml.jackson.annotation.JsonRootName",
                "com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement",
                "com.fasterxml.jackson.annotation.JsonFilter",
                "com.fasterxml.jackson.databind.annotation.JsonDeserialize",
                "com.fasterxml.jackson.databind.ser.std.StdScalarSerializer",
                "com.fasterxml.jackson.dataformat.xml.util.DefaultXmlPrettyPrinter",

                "javax.mail.Authenticator",
                "javax.jms.MessageListener",
                "org.osgi.framework.BundleActivator",
                "com.beust.jcommander.IStringConverter"
        };

        // Checked by findClass when it rethrows its own not-found failure.
        quietClassNames = new HashSet(Arrays.asList(names));
    }
}
