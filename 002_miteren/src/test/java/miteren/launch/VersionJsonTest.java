package miteren.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VersionJsonTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static OperatingSystem detectFor(String osName) {
        String saved = System.getProperty("os.name");
        System.setProperty("os.name", osName);

        try {
            return VersionJson.getOperatingSystem();
        } finally {
            System.setProperty("os.name", saved);
        }
    }

    @Test
    public void detectsTheOperatingSystemFromItsName() {
        assertEquals(OperatingSystem.Windows, detectFor("Windows 10"));
        assertEquals(OperatingSystem.MacOs, detectFor("Mac OS X"));
        assertEquals(OperatingSystem.Linux, detectFor("Linux"));
        assertEquals(OperatingSystem.Unknown, detectFor("SunOS"));
    }

    private Path version(Path base, String id, String json) throws IOException {
        Path dir = Files.createDirectories(base.resolve("versions").resolve(id));
        return Files.write(dir.resolve(id + ".json"), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void loadMergesTheParentJsonAndMapsLibrariesToMavenPaths() throws IOException {
        Path base = tmp.getRoot().toPath();
        version(base, "1.12.2", "{\"id\": \"1.12.2\", \"mainClass\": \"net.minecraft.client.main.Main\",\n"
                + " \"libraries\": [{\"name\": \"com.google.guava:guava:21.0\"},\n"
                + "  {\"name\": \"x.y:mac-only:1\", \"rules\": [{\"action\": \"allow\", \"os\": {\"name\": \"osx\"}}]},\n"
                + "  {\"name\": \"x.y:not-mac:1\", \"rules\": [{\"action\": \"allow\"}, {\"action\": \"disallow\", \"os\": {\"name\": \"osx\"}}]}]}");
        Path forge = version(base, "forge", "{\"id\": \"forge\", \"inheritsFrom\": \"1.12.2\", \"mainClass\": \"net.minecraft.launchwrapper.Launch\",\n"
                + " \"libraries\": [{\"name\": \"org.ow2.asm:asm-debug-all:5.2\", \"size\": 12.5e3, \"ok\": true, \"none\": null}]}");

        VersionJson d = new VersionJson(base, OperatingSystem.Linux);
        VersionJson.load(d, forge);

        assertEquals("forge", d.version);
        assertEquals("1.12.2", d.inheritsFrom);
        assertEquals("net.minecraft.launchwrapper.Launch", d.mainClass);
        assertEquals(Arrays.asList(
                base.resolve("libraries/org/ow2/asm/asm-debug-all/5.2/asm-debug-all-5.2.jar").toUri().toURL(),
                base.resolve("libraries/com/google/guava/guava/21.0/guava-21.0.jar").toUri().toURL(),
                base.resolve("libraries/x/y/not-mac/1/not-mac-1.jar").toUri().toURL()), Arrays.asList(d.libraries.toArray()));
        assertTrue(d.nativeLibDirs.isEmpty());
    }

    @Test
    public void nativesForThisPlatformAreExtractedIntoTheTempDir() throws IOException {
        Path base = tmp.getRoot().toPath();
        Path jar = Files.createDirectories(base.resolve("libraries/org/lwjgl/lwjgl/lwjgl-platform/2.9.3")).resolve("lwjgl-platform-2.9.3-natives-linux.jar");

        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(jar))) {
            for (String name : new String[] {"META-INF/MANIFEST.MF", "liblwjgl.so", "lwjgl.dll"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }

        Path json = version(base, "v", "{\"id\": \"v\", \"libraries\": [{\"name\": \"org.lwjgl.lwjgl:lwjgl-platform:2.9.3\","
                + " \"natives\": {\"linux\": \"natives-linux\", \"windows\": \"natives-windows\"}}]}");
        VersionJson d = new VersionJson(base, OperatingSystem.Linux);
        VersionJson.load(d, json);

        assertTrue(d.libraries.isEmpty());
        assertEquals(Collections.singletonList(Launcher.getTempDir()), Arrays.asList(d.nativeLibDirs.toArray()));
        assertEquals("liblwjgl.so", new String(Files.readAllBytes(Launcher.getTempDir().resolve("liblwjgl.so")), StandardCharsets.UTF_8));
        assertTrue(Files.notExists(Launcher.getTempDir().resolve("lwjgl.dll")));
    }

    @Test
    public void reportsJsonErrors() throws IOException {
        try {
            VersionJson.readValue(new JsonReader(new StringReader("{\"a\" 1}")));
            fail();
        } catch (JsonException e) {
            assertEquals("expected ':'", e.getMessage());
        }
    }
}
