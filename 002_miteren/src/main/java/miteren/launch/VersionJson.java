package miteren.launch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lombok.SneakyThrows;

/**
 * A parsed launcher version json (libraries, natives, main class, parent version) together with the
 * platform checks, JSON reading and class-loader helpers the launcher uses.
 */
public final class VersionJson {
    public final Path baseDir;
    public final OperatingSystem os;
    public final Collection<URL> libraries = new LinkedHashSet<>();
    public final Collection<Path> nativeLibDirs = new LinkedHashSet<>();
    public String mainClass;
    public String inheritsFrom;
    /**
     * The json's id; with an inheriting json it stays the id of the json loaded first.
     */
    public String version;

    public VersionJson(Path baseDir, OperatingSystem os) {
        this.baseDir = baseDir;
        this.os = os;
    }

    public static OperatingSystem getOperatingSystem() {
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);

        if (name.contains("win")) {
            return OperatingSystem.Windows;
        } else if (name.contains("mac")) {
            return OperatingSystem.MacOs;
        } else if (name.contains("linux")) {
            return OperatingSystem.Linux;
        }

        return OperatingSystem.Unknown;
    }

    /**
     * Reads a version json and then the json it inherits from; values already read win over the
     * parent's, the parent's libraries follow the child's and inheritsFrom ends as the root version.
     */
    @SuppressWarnings("unchecked")
    public static void load(VersionJson detector, Path json) throws IOException {
        Map<String, Object> root;

        try (JsonReader reader = new JsonReader(json)) {
            Object value = readValue(reader);

            if (!(value instanceof Map)) {
                throw new JsonException(reader, "version json is not an object");
            }

            root = (Map<String, Object>) value;
        }

        if (detector.version == null) detector.version = (String) root.get("id");
        if (detector.mainClass == null) detector.mainClass = (String) root.get("mainClass");

        Object libraries = root.get("libraries");

        if (libraries instanceof List) {
            for (Object library : (List<Object>) libraries) {
                addLibrary(detector, (Map<String, Object>) library);
            }
        }

        String parent = (String) root.get("inheritsFrom");

        if (parent != null) {
            detector.inheritsFrom = parent;
            load(detector, detector.baseDir.resolve("versions").resolve(parent).resolve(parent.concat(".json")));
        }
    }

    /**
     * A library allowed on this platform is added as a jar under libraries/; one with natives for
     * this platform has its native files extracted into the launcher's temporary directory instead.
     */
    @SuppressWarnings("unchecked")
    private static void addLibrary(VersionJson detector, Map<String, Object> library) throws IOException {
        if (!isAllowed(detector.os, (List<Object>) library.get("rules"))) {
            return;
        }

        String name = (String) library.get("name");
        Map<String, Object> natives = (Map<String, Object>) library.get("natives");

        if (natives == null) {
            detector.libraries.add(libraryPath(detector.baseDir, name, null).toUri().toURL());
            return;
        }

        String classifier = (String) natives.get(detector.os.platformName);

        if (classifier == null) {
            return;
        }

        Path jar = libraryPath(detector.baseDir, name, classifier);
        Path dir = Launcher.getTempDir();

        try (ZipFile zip = new ZipFile(jar.toFile())) {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                String file = entry.getName().substring(entry.getName().lastIndexOf('/') + 1);

                if (!entry.isDirectory() && file.endsWith("." + detector.os.extension)) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, dir.resolve(file), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }

        detector.nativeLibDirs.add(dir);
    }

    /**
     * No rules allow a library; otherwise the last rule whose os matches this platform decides.
     */
    @SuppressWarnings("unchecked")
    private static boolean isAllowed(OperatingSystem os, List<Object> rules) {
        if (rules == null) {
            return true;
        }

        boolean allowed = false;

        for (Object o : rules) {
            Map<String, Object> rule = (Map<String, Object>) o;
            Map<String, Object> ruleOs = (Map<String, Object>) rule.get("os");

            if (ruleOs == null || os.platformName.equals(ruleOs.get("name"))) {
                allowed = "allow".equals(rule.get("action"));
            }
        }

        return allowed;
    }

    /**
     * Maven layout: "g.roup:artifact:version[:classifier]" is
     * g/roup/artifact/version/artifact-version[-classifier].jar under libraries/.
     */
    private static Path libraryPath(Path baseDir, String name, String classifier) {
        String[] parts = name.split(":");

        if (parts.length > 3) {
            classifier = parts[3];
        }

        String file = parts[1] + "-" + parts[2] + (classifier != null ? "-" + classifier : "") + ".jar";
        return baseDir.resolve("libraries").resolve(parts[0].replace('.', '/')).resolve(parts[1]).resolve(parts[2]).resolve(file);
    }

    /**
     * Registers the origin of a URL that is added to the loader later.
     */
    public static void addContextUrl(TransformingClassLoader loader, URL url, ClassOrigin origin) {
        registerContext(loader, normalizeUrl(url), origin);
    }

    public static void registerContext(TransformingClassLoader loader, URL url, ClassOrigin origin) {
        loader.urlContexts.put(url, origin);
    }

    /**
     * Gives the key findClass computes for classes under this URL: the jar file's URL, or the
     * directory URL ending in '/'. A jar nested in another jar is extracted to the temporary
     * directory first, since the class loader cannot open it in place.
     */
    @SneakyThrows
    public static URL normalizeUrl(URL url) {
        if (url.getProtocol().equals("jar")) {
            String path = url.getPath();
            Path file = Launcher.getTempDir().resolve(path.substring(path.lastIndexOf('/') + 1));

            try (InputStream in = url.openStream()) {
                Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
            }

            return file.toUri().toURL();
        } else if (url.getProtocol().equals("file")) {
            return Paths.get(url.toURI()).toAbsolutePath().normalize().toUri().toURL();
        }

        return url;
    }

    /**
     * Reads the whole resource into a writable heap buffer at position 0.
     */
    public static ByteBuffer readBytes(URLConnection connection) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];

        try (InputStream in = connection.getInputStream()) {
            for (int n; (n = in.read(chunk)) != -1; ) {
                out.write(chunk, 0, n);
            }
        }

        return ByteBuffer.wrap(out.toByteArray());
    }

    public static String formatClassName(String name, String lookupName) {
        return name.equals(lookupName) ? name : name + " (" + lookupName + ")";
    }

    /**
     * A defined package keeps the attributes it was first defined with; the JDK offers no way to
     * change them later, so nothing is updated.
     */
    public static void applyPackageInfo(Package pkg, Manifest manifest, URL source) {
    }

    /**
     * Enters a nesting level: 0 object, 1 array, 2 the document itself.
     */
    public static void pushState(JsonReader reader, byte state) throws JsonException {
        if (reader.depth == reader.stack.length) {
            throw new JsonException(reader, "nesting deeper than %d levels", reader.stack.length);
        }

        reader.stack[reader.depth++] = state;
    }

    public static String locationOf(JsonReader reader) {
        return reader.source != null ? reader.source + ": " : "";
    }

    /**
     * Kind of the next value, after skipping white space.
     */
    public static JsonType peek(JsonReader reader) throws IOException {
        int c = nextNonSpace(reader);
        reader.peeked = c;

        switch (c) {
        case '{': return JsonType.OBJECT;
        case '[': return JsonType.ARRAY;
        case '"': return JsonType.STRING;
        case 't': case 'f': return JsonType.BOOLEAN;
        case 'n': return JsonType.NULL;
        case -1: throw new JsonException(reader, "unexpected end of input");
        default: return JsonType.NUMBER;
        }
    }

    /**
     * Reads the next value as a Map, List, String, Double, Boolean or null.
     */
    public static Object readValue(JsonReader reader) throws IOException {
        switch (peek(reader)) {
        case OBJECT: {
            reader.peeked = -1;
            pushState(reader, (byte) 0);
            Map<String, Object> map = new LinkedHashMap<>();
            int c = nextNonSpace(reader);

            if (c != '}') {
                reader.peeked = c;

                do {
                    if (peek(reader) != JsonType.STRING) {
                        throw new JsonException(reader, "expected a name");
                    }

                    String key = readString(reader);
                    expect(reader, ':');
                    map.put(key, readValue(reader));
                } while ((c = nextNonSpace(reader)) == ',');

                if (c != '}') throw new JsonException(reader, "expected ',' or '}'");
            }

            reader.depth--;
            return map;
        }
        case ARRAY: {
            reader.peeked = -1;
            pushState(reader, (byte) 1);
            List<Object> list = new ArrayList<>();
            int c = nextNonSpace(reader);

            if (c != ']') {
                reader.peeked = c;

                do {
                    list.add(readValue(reader));
                } while ((c = nextNonSpace(reader)) == ',');

                if (c != ']') throw new JsonException(reader, "expected ',' or ']'");
            }

            reader.depth--;
            return list;
        }
        case STRING:
            return readString(reader);
        default:
            String literal = readLiteral(reader);

            switch (literal) {
            case "true": return Boolean.TRUE;
            case "false": return Boolean.FALSE;
            case "null": return null;
            default:
                try {
                    return Double.valueOf(literal);
                } catch (NumberFormatException e) {
                    throw new JsonException(reader, "invalid literal '%s'", literal);
                }
            }
        }
    }

    private static String readString(JsonReader reader) throws IOException {
        reader.peeked = -1;
        reader.inString = true;
        StringBuilder sb = reader.builder = new StringBuilder();

        for (int c; (c = read(reader)) != '"'; ) {
            if (c == -1) {
                throw new JsonException(reader, "unterminated string");
            } else if (c == '\\') {
                switch (c = read(reader)) {
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'u':
                    char[] hex = new char[4];

                    for (int i = 0; i < 4; i++) hex[i] = (char) read(reader);

                    try {
                        sb.append((char) Integer.parseInt(new String(hex), 16));
                    } catch (NumberFormatException e) {
                        throw new JsonException(reader, "invalid escape \\u%s", new String(hex));
                    }
                    break;
                case '"': case '\\': case '/': sb.append((char) c); break;
                default: throw new JsonException(reader, "invalid escape");
                }
            } else {
                sb.append((char) c);
            }
        }

        reader.inString = false;
        return sb.toString();
    }

    private static String readLiteral(JsonReader reader) throws IOException {
        StringBuilder sb = reader.builder = new StringBuilder();
        int c;

        while ((c = read(reader)) != -1 && (Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '+')) {
            sb.append((char) c);
        }

        reader.peeked = c;
        return sb.toString();
    }

    private static void expect(JsonReader reader, char expected) throws IOException {
        if (nextNonSpace(reader) != expected) {
            throw new JsonException(reader, "expected '%c'", expected);
        }
    }

    private static int nextNonSpace(JsonReader reader) throws IOException {
        int c;

        do {
            c = read(reader);
        } while (c == ' ' || c == '\t' || c == '\n' || c == '\r');

        return c;
    }

    private static int read(JsonReader reader) throws IOException {
        int c = reader.peeked;

        if (c != -1) {
            reader.peeked = -1;
            return c;
        }

        return reader.current = reader.reader.read();
    }
}
