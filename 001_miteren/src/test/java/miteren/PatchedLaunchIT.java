package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A launch from the class folders, as LaunchIT starts the server, with a game main in front of
 * launchwrapper's (probe.PatchProbe) that uses Forge helpers ReplacementNames patches and registers
 * steps under plain names for stand-in game classes.
 */
public class PatchedLaunchIT {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void forgeAndLaunchwrapperArePatchedAndTheRegistryAppliedAtLoadTime() throws Exception {
		Path root = tmp.getRoot().toPath();
		assertEquals(0, new ProcessBuilder("bash", "../stubs/layout.sh", root.toString()).inheritIO().start().waitFor());
		Path probe = tmp.newFolder("probe", "probe").toPath();
		Files.copy(Paths.get("target/test-classes/probe/PatchProbe.class"), probe.resolve("PatchProbe.class"));
		Path server = root.resolve("server");
		String[] r = LaunchIT.run(server, "java", "-cp", LaunchIT.LAUNCHER, "miteren.launch.Main", "--fcl-server-jar",
				server.resolve("forge-1.12.2-14.23.5.2847-universal.jar").toString(), "--fcl-class-path",
				LaunchIT.MOD + File.pathSeparator + probe.getParent(), "--fcl-mc-main", "probe.PatchProbe", "--gameDir",
				tmp.newFolder().toString(), "nogui");

		assertTrue(r[1], r[1].contains("EnumHelper.testEnum returned"));
		assertTrue(r[1], r[1].contains("setFailsafeFieldValue set the field: set"));
		assertTrue(r[1], r[1].contains("MiteRen core loaded."));
		assertTrue(r[1], r[1].contains("ResourceLocation.toString: patched ResourceLocation"));
		assertTrue(r[1], r[1].contains("ClickEvent not loaded: java.lang.RuntimeException: asm error net.minecraft.util.text.event.ClickEvent"));
		assertTrue(r[1], r[1].matches("(?s).*\\n0 of \\d+ hidden registrations matched a class\\n.*"));
		// FML's tweaker calls LaunchClassLoader.addTransformerExclusion, which the patched loader
		// no longer has: the call goes to Bootstrap.
		assertFalse(r[1], r[1].contains("NoSuchMethodError"));
	}

}
