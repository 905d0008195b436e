package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the stand-in client through the launcher from the class folders, against the stand-in
 * .minecraft folder (under Xvfb, with Mesa and LWJGL's natives).
 */
public class ClientStartIT {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/** Lays out the stand-in folders in root, starts the client with the arguments and returns what it printed. */
	static String launch(Path root, String classPath, Path game, String... args) throws Exception {
		assertEquals(0, new ProcessBuilder("bash", "../stubs/layout.sh", root.toString()).inheritIO().start().waitFor());
		List<String> command = new ArrayList<>(Arrays.asList("java", "-cp", Paths.get("../002_miteren/target/classes").toAbsolutePath().toString(),
				"miteren.launch.Main", "--fcl-mcl-version", "1.12.2-forge1.12.2-14.23.5.2847", "--fcl-class-path", classPath,
				"--gameDir", game.toString(), "--assetsDir", root.resolve(".minecraft/assets").toString()));
		command.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = p.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) out.write(buf, 0, n);
		}
		String output = out.toString("UTF-8");
		assertEquals(output, 0, p.waitFor());
		return output;
	}

	@Test
	public void theClientDrawsThroughTheGlThread() throws Exception {
		String output = launch(tmp.getRoot().toPath(), Paths.get("target/classes").toAbsolutePath().toString(), tmp.newFolder().toPath());

		// The game's calls reached the encoders: the names come from the client-side counter, not GL.
		Matcher names = Pattern.compile("GL texture names: (\\d+) (\\d+) (\\d+)").matcher(output);
		assertTrue(output, names.find() && Integer.parseInt(names.group(1)) > 1 << 29);
		// Real answers of the Mesa context from the GL thread.
		assertTrue(output, output.contains("GL version: 4.5 (Compatibility Profile) Mesa"));
		Matcher size = Pattern.compile("GL max texture size: (\\d+)").matcher(output);
		assertTrue(output, size.find() && Integer.parseInt(size.group(1)) >= 1024);
		assertTrue(output, output.contains("GL error after glEnd without glBegin: 1282"));
		assertTrue(output, output.contains("Main thread exiting normally."));
	}
}
