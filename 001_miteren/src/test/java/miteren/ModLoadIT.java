package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import updatecheck.UpdateCheckServer;

/**
 * The stand-in dedicated server started through the launcher from the class folders loads the mod
 * container, whose update check reaches the stand-in update server.
 */
public class ModLoadIT {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theServerLoadsTheModAndItsUpdateCheckAnswers() throws Exception {
		Path root = tmp.getRoot().toPath();
		assertEquals(0, new ProcessBuilder("bash", "../stubs/layout.sh", root.toString()).inheritIO().start().waitFor());
		Path hosts = Files.write(root.resolve("hosts"), "127.0.0.1 updatecheck.example\n".getBytes(StandardCharsets.UTF_8));
		Path server = root.resolve("server");
		UpdateCheckServer updates = new UpdateCheckServer("2.1", false, 0, null);
		updates.start();
		Process p = new ProcessBuilder("java", "-Djdk.net.hosts.file=" + hosts, "-cp", Paths.get("../002_miteren/target/classes").toAbsolutePath().toString(),
				"miteren.launch.Main", "--fcl-server-jar", server.resolve("forge-1.12.2-14.23.5.2847-universal.jar").toString(),
				"--fcl-class-path", Paths.get("target/classes").toAbsolutePath().toString(), "--gameDir", tmp.newFolder().toString(), "nogui")
				.directory(server.toFile()).redirectErrorStream(true).start();
		StringBuilder output = new StringBuilder();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
				Writer console = new java.io.OutputStreamWriter(p.getOutputStream(), StandardCharsets.UTF_8)) {
			for (String line; (line = in.readLine()) != null;) {
				output.append(line).append('\n');
				if (line.contains("Your Miteren version is outdated.") || line.contains("The version check failed")) {
					console.write("stop\n");
					console.flush();
				}
			}
		} finally {
			updates.close();
		}
		assertEquals(output.toString(), 0, p.waitFor());
		assertTrue(output.toString(), output.indexOf("Miteren 2.0.52 (test build) loaded.") > 0);
		assertTrue(output.toString(), output.indexOf("Your Miteren version is outdated.") > 0);
		assertEquals(2, updates.requests.get(0).get(1));
	}
}
