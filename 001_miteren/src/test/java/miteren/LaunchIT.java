package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import miteren.launch.JsonReader;
import miteren.launch.VersionJson;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the stand-in dedicated server through the launcher the way a user does: from the class
 * folders, and from the server folder the installer sets up.
 */
public class LaunchIT {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static final String LAUNCHER = Paths.get("../002_miteren/target/classes").toAbsolutePath().toString();
    static final String MOD = Paths.get("target/classes").toAbsolutePath().toString();
    static final String REFUSED = "The MiteRen jar is corrupted or it isn't installed properly. Please re-download.";
    static Path minecraft, server, forge, hosts;

    @BeforeClass
    public static void layOut() throws Exception {
        Process p = new ProcessBuilder("bash", "../stubs/layout.sh", tmp.getRoot().toString()).inheritIO().start();
        assertEquals(0, p.waitFor());
        minecraft = tmp.getRoot().toPath().resolve(".minecraft");
        server = tmp.getRoot().toPath().resolve("server");
        forge = server.resolve("forge-1.12.2-14.23.5.2847-universal.jar");
        // the mod's update check goes to this machine
        hosts = Files.write(tmp.getRoot().toPath().resolve("hosts"), "127.0.0.1 updatecheck.example\n".getBytes(StandardCharsets.UTF_8));
    }

    static String[] run(Path dir, String... command) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile());
        builder.environment().put("JAVA_TOOL_OPTIONS", "-Djdk.net.hosts.file=" + hosts);
        return DistributableIT.output(builder);
    }

    /**
     * The launcher from its class folder with the mod's class folder, against the server folder's Forge jar.
     */
    static String[] launch(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("java", "-cp", LAUNCHER, "miteren.launch.Main",
                "--fcl-server-jar", forge.toString(), "--fcl-class-path", MOD));
        command.addAll(Arrays.asList(args));
        return run(server, command.toArray(new String[0]));
    }

    static String read(Path file) throws Exception {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    @Test
    public void theServerStartsThroughTheLauncherFromClassFolders() throws Exception {
        Path game = tmp.newFolder().toPath();
        String[] r = launch("--gameDir", game.toString(), "nogui");

        assertEquals(r[1], "0", r[0]);
        assertTrue(r[1], r[1].contains("in mc init"));
        assertTrue(r[1], r[1].contains("MiteRen core loaded."));
        assertTrue(r[1], r[1].contains("Forge Mod Loader has identified 1 mod(s)"));
        assertTrue(r[1], r[1].contains("Miteren 2.0.52 (test build) loaded."));
        assertTrue(r[1], r[1].contains("[net.minecraft.server.MinecraftServer]"));
        assertTrue(r[1], r[1].contains("Main thread exiting normally."));
        assertEquals(read(Paths.get(MOD, "miteren/config.ini")), read(game.resolve("config/miteren.ini")));
    }

    @Test
    public void userSettingsAreKeptMissingKeysAddedAndBadLinesStopTheStart() throws Exception {
        Path game = tmp.newFolder().toPath();
        Path ini = game.resolve("config/miteren.ini");
        assertEquals("0", launch("--gameDir=" + game, "nogui")[0]);

        Files.write(ini, read(ini).replace("watchdogSeconds = 0", "watchdogSeconds=30").replace("debugChecks = false\n", "").getBytes(StandardCharsets.UTF_8));
        assertEquals("0", launch("--", "--gameDir=" + game, "nogui")[0]);
        String merged = read(ini);
        assertTrue(merged, merged.contains("\nwatchdogSeconds = 30\n"));
        assertTrue(merged, merged.contains("[core]\ndebugChecks = false\n"));

        Files.write(ini, "[rendering\n".getBytes(StandardCharsets.UTF_8));
        String[] r = launch("--gameDir", game.toString(), "nogui");
        assertNotEquals("0", r[0]);
        assertTrue(r[1], r[1].contains("Line 1: invalid section header [rendering"));
    }

    @Test
    public void skipFcStartsTheGameWithoutTheMod() throws Exception {
        Path game = tmp.newFolder().toPath();
        String[] r = launch("--fcl-skip-fc", "--gameDir", game.toString(), "nogui");

        assertEquals(r[1], "0", r[0]);
        assertFalse(r[1], r[1].contains("in mc init"));
        assertFalse(r[1], r[1].contains("MiteRen"));
        assertTrue(r[1], r[1].contains("Forge Mod Loader has identified 0 mod(s)"));
        assertFalse(Files.exists(game.resolve("config")));
    }

    @Test
    public void theInstalledServerAndClientStartTheSameWayAndRefuseTheUnsignedJar() throws Exception {
        String jar = Paths.get("target/miteren-2.0.52.jar").toAbsolutePath().toString();
        assertEquals("0", run(server, "java", "-Djava.awt.headless=true", "-jar", jar, "installServer", server.toString(), "latest")[0]);
        assertEquals("0", run(minecraft, "java", "-Djava.awt.headless=true", "-jar", jar, "installClient", minecraft.toString(), "latest")[0]);

        String arguments;
        try (JsonReader json = new JsonReader(minecraft.resolve("versions/miteren-1.12.2/miteren-1.12.2.json"))) {
            arguments = (String) ((Map<?, ?>) VersionJson.readValue(json)).get("minecraftArguments");
        }
        String[] profile = arguments.replace("${auth_player_name}", "Player").replace("${game_directory}", minecraft.toString())
                .replace("${assets_root}", minecraft.resolve("assets").toString()).replace("${assets_index_name}", "1.12")
                .replace("${auth_uuid}", "0").replace("${auth_access_token}", "0").replace("${user_type}", "legacy")
                .replace("${version_type}", "release").split(" ");
        List<String> client = new ArrayList<>(Arrays.asList("java", "-cp", "versions/miteren-1.12.2/miteren-1.12.2.jar", "miteren.launch.Main"));
        client.addAll(Arrays.asList(profile));

        String[] r = run(server, "sh", "start-fc.sh");
        assertEquals(r[1], "1", r[0]);
        // the client's game runs on a thread of its own; the main thread ends when it does
        for (String[] start : new String[][] {r, run(minecraft, client.toArray(new String[0]))}) {
            assertTrue(start[1], start[1].contains("in mc init"));
            assertEquals(start[1], 5, start[1].split("]: " + REFUSED, -1).length - 1);
        }
        assertTrue(Files.exists(server.resolve("config/miteren.ini")));
    }
}
