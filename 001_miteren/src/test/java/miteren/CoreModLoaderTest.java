package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import miteren.launch.Main;
import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.fml.relauncher.FMLInjectionData;

import org.apache.logging.log4j.Level;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CoreModLoaderTest {
    static final String REFUSED = "The MiteRen jar is corrupted or it isn't installed properly. Please re-download.";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fromClassFoldersTheCoreModIsLoaded() {
        Launch.blackboard = new HashMap<>();
        CoreModLoader.verifyAndLoad();

        assertEquals("2.0.52", Launch.blackboard.get("fcVersion"));
        assertTrue(FMLInjectionData.containers.contains("miteren.MiterenModContainer"));
        CoreModLoader.checkCoreLoaded();
    }

    /**
     * The launcher's Main is loaded from a jar with the given zip comment, next to the mod's classes.
     */
    @Test
    public void aJarWithoutAVerifiedSignatureIsRefused() throws Exception {
        String signatureShaped = "fcsig:" + java.util.Base64.getEncoder().encodeToString(new byte[64]);

        for (String comment : new String[] {null, "other:abc", "fcsig:not base64!", "fcsig:" + "AAAA", signatureShaped}) {
            File jar = tmp.newFile();
            try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar.toPath()))) {
                out.putNextEntry(new ZipEntry("miteren/launch/Main.class"));
                out.write(Files.readAllBytes(new File(Main.class.getResource("Main.class").toURI()).toPath()));
                out.setComment(comment);
            }

            URL[] path = {jar.toURI().toURL(), CoreModLoader.class.getProtectionDomain().getCodeSource().getLocation(),
                    Launch.class.getProtectionDomain().getCodeSource().getLocation(), Level.class.getProtectionDomain().getCodeSource().getLocation(),
                    org.objectweb.asm.ClassReader.class.getProtectionDomain().getCodeSource().getLocation()};
            PrintStream err = System.err;
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            System.setErr(new PrintStream(log, true));

            try (URLClassLoader loader = new URLClassLoader(path, ClassLoader.getSystemClassLoader().getParent())) {
                Class.forName(CoreModLoader.class.getName(), true, loader).getMethod("verifyAndLoad").invoke(null);
                fail(comment);
            } catch (InvocationTargetException e) {
                assertEquals(REFUSED, e.getCause().getMessage());
            } finally {
                System.setErr(err);
            }

            assertEquals(comment, 5, log.toString("UTF-8").split(REFUSED, -1).length - 1);
        }
    }
}
