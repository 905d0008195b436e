package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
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

    /**
     * CoreModLoader in a loader of its own, beside the launcher's Main from the given jar or folder.
     */
    static Class<?> coreModLoader(URL launcher) throws Exception {
        URL[] path = {launcher, CoreModLoader.class.getProtectionDomain().getCodeSource().getLocation(),
                Launch.class.getProtectionDomain().getCodeSource().getLocation(), Level.class.getProtectionDomain().getCodeSource().getLocation(),
                org.objectweb.asm.ClassReader.class.getProtectionDomain().getCodeSource().getLocation()};
        return Class.forName(CoreModLoader.class.getName(), true, new URLClassLoader(path, ClassLoader.getSystemClassLoader().getParent()));
    }

    @Test
    public void fromClassFoldersTheCoreModIsLoaded() throws Exception {
        Class<?> loader = coreModLoader(Paths.get("../002_miteren/target/classes").toUri().toURL());
        Map<String, Object> blackboard = new HashMap<>();
        Class.forName(Launch.class.getName(), true, loader.getClassLoader()).getField("blackboard").set(null, blackboard);
        loader.getMethod("verifyAndLoad").invoke(null);

        assertEquals("2.0.52", blackboard.get("fcVersion"));
        assertEquals(Arrays.asList("miteren.MiterenModContainer"), Class.forName(FMLInjectionData.class.getName(), true, loader.getClassLoader()).getField("containers").get(null));
    }

    /**
     * The launcher's Main is loaded from a jar with the given zip comment.
     */
    @Test
    public void aJarWithoutAVerifiedSignatureIsRefused() throws Exception {
        String signatureShaped = "fcsig:" + Base64.getEncoder().encodeToString(new byte[64]);

        for (String comment : new String[] {null, "other:abc", "fcsig:not base64!", "fcsig:" + "AAAA", signatureShaped}) {
            File jar = tmp.newFile();
            try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar.toPath())); InputStream main = Main.class.getResourceAsStream("Main.class")) {
                out.putNextEntry(new ZipEntry("miteren/launch/Main.class"));
                AsmUtil.copy(main, out);
                out.setComment(comment);
            }

            PrintStream err = System.err;
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            System.setErr(new PrintStream(log, true));

            try {
                coreModLoader(jar.toURI().toURL()).getMethod("verifyAndLoad").invoke(null);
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
