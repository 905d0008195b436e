package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;

import com.google.common.io.ByteStreams;

import miteren.launch.OperatingSystem;
import miteren.launch.VersionJson;
import net.minecraft.launchwrapper.LaunchClassLoader;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the distributable jar the way a user does, against the stand-in folders stubs/layout.sh lays out.
 */
public class DistributableIT {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static final Path JAR = Paths.get("target/miteren-2.0.52.jar").toAbsolutePath();
    static final String FORGE = "1.12.2-forge1.12.2-14.23.5.2847";
    static Path minecraft, server;

    @BeforeClass
    public static void layOut() throws Exception {
        Process p = new ProcessBuilder("bash", "../stubs/layout.sh", tmp.getRoot().toString()).inheritIO().start();
        assertEquals(0, p.waitFor());
        minecraft = tmp.getRoot().toPath().resolve(".minecraft");
        server = tmp.getRoot().toPath().resolve("server");
    }

    static String[] run(Path dir, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("java", "-Djava.awt.headless=true", "-Duser.home=" + tmp.getRoot(), "-jar", JAR.toString()));
        command.addAll(Arrays.asList(args));
        return output(new ProcessBuilder(command).directory(dir.toFile()));
    }

    /**
     * The exit code and the output of the process, which gets no input.
     */
    static String[] output(ProcessBuilder builder) throws Exception {
        Process p = builder.redirectErrorStream(true).start();
        p.getOutputStream().close();
        String out = new String(ByteStreams.toByteArray(p.getInputStream()), StandardCharsets.UTF_8);
        return new String[] {String.valueOf(p.waitFor()), out};
    }

    @Test
    public void withoutLauncherArgumentsTheJarStartsTheInstaller() throws Exception {
        String[] r = run(tmp.getRoot().toPath(), "help");
        assertEquals(r[1], "0", r[0]);
        assertTrue(r[1], r[1].contains("Non-interactive CLI client install: java -jar miteren.jar installClient"));
    }

    @Test
    public void clientInstallDetectsTheLauncherFolderAndWritesTheProfileForTheLatestForge() throws Exception {
        // user.home is the folder holding the stand-in .minecraft
        String[] r = run(tmp.getRoot().toPath(), "installClient", "detect", "latest");
        assertEquals(r[1], "0", r[0]);
        assertTrue(r[1], r[1].contains("Install target: " + minecraft.toRealPath()));

        Path dir = minecraft.resolve("versions/miteren-1.12.2");
        assertTrue(Arrays.equals(Files.readAllBytes(JAR), Files.readAllBytes(dir.resolve("miteren-1.12.2.jar"))));

        VersionJson profile = new VersionJson(minecraft, OperatingSystem.Linux);
        VersionJson.load(profile, dir.resolve("miteren-1.12.2.json"));
        assertEquals("miteren-1.12.2", profile.version);
        assertEquals("miteren.launch.Main", profile.mainClass);
        assertTrue(profile.libraries.isEmpty());
        assertTrue(new String(Files.readAllBytes(dir.resolve("miteren-1.12.2.json")), StandardCharsets.UTF_8).contains("--fcl-mcl-version " + FORGE + "\""));
    }

    @Test
    public void serverInstallDetectsTheWorkingDirectoryAndWritesAStartScript() throws Exception {
        String[] r = run(server, "installServer", "detect", "latest");
        assertEquals(r[1], "0", r[0]);
        assertTrue(r[1], r[1].contains("MC/Forge version: forge-1.12.2-14.23.5.2847-universal.jar"));

        Path script = server.resolve("start-fc.sh");
        assertTrue(Files.isExecutable(script));
        assertEquals("#!/bin/sh\n\njava -Xmx6G -jar 'miteren-2.0.52.jar' --fcl-server-jar 'forge-1.12.2-14.23.5.2847-universal.jar' nogui\n",
                new String(Files.readAllBytes(script), StandardCharsets.UTF_8));
        assertTrue(Files.isRegularFile(server.resolve("miteren-2.0.52.jar")));
    }

    @Test
    public void foldersWithOnlyVanillaOfferVanilla() throws Exception {
        Path client = tmp.newFolder("vanilla").toPath(), vanillaServer = tmp.newFolder("vanilla-server").toPath();
        Files.createDirectories(client.resolve("assets"));
        Files.createDirectories(client.resolve("libraries"));
        Files.createDirectories(client.resolve("versions/1.12.2"));
        Files.copy(minecraft.resolve("versions/1.12.2/1.12.2.json"), client.resolve("versions/1.12.2/1.12.2.json"));
        String[] r = run(client, "installClient", client.toString(), "latest");
        assertEquals(r[1], "0", r[0]);
        assertTrue(new String(Files.readAllBytes(client.resolve("versions/miteren-1.12.2/miteren-1.12.2.json")), StandardCharsets.UTF_8).contains("--fcl-mcl-version 1.12.2\""));

        Files.createDirectories(vanillaServer.resolve("libraries"));
        Files.copy(server.resolve("forge-1.12.2-14.23.5.2847-universal.jar"), vanillaServer.resolve("minecraft_server.1.12.2.jar"));
        r = run(vanillaServer, "installServer", "detect", "latest");
        assertEquals(r[1], "0", r[0]);
        assertTrue(r[1], r[1].contains("MC/Forge version: minecraft_server.1.12.2.jar"));
    }

    @Test
    public void aFolderThatIsNotAMinecraftInstallIsRefused() throws Exception {
        String[] r = run(tmp.getRoot().toPath(), "installClient", server.toString(), "latest");
        assertEquals("1", r[0]);
        assertTrue(r[1], r[1].contains("The selected target directory is invalid or doesn't contain a valid Minecraft install."));
    }

    @Test
    public void theTweakClassRefusesToLoadFromMods() throws Exception {
        String tweakClass;
        try (JarFile jar = new JarFile(JAR.toFile())) {
            tweakClass = jar.getManifest().getMainAttributes().getValue("TweakClass");
        }

        try (LaunchClassLoader loader = new LaunchClassLoader(new URL[] {JAR.toUri().toURL()})) {
            Class.forName(tweakClass, true, loader);
            fail();
        } catch (ExceptionInInitializerError e) {
            assertEquals("Miteren is not correctly installed, dropping it into mods is insufficient", e.getCause().getMessage());
        }
    }
}
