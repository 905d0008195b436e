package miteren.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TransformingClassLoaderTest {
    static final String NAME = LaunchTarget.class.getName();
    static final String FILE = NAME.replace('.', '/') + ".class";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A loader that sends every class through its transformers and records the origins they see.
     */
    static TransformingClassLoader loader(List<ClassOrigin> seen) {
        TransformingClassLoader loader = new TransformingClassLoader(Collections.emptyList());
        loader.transformFilter = name -> true;
        loader.addTransformer(new ClassTransformer() {
            public String transformLoadedName(String name) {
                return name;
            }

            public String transformLookupName(String name) {
                return name;
            }

            public ByteBuffer transformBytes(String name, String lookupName, ByteBuffer bytes, ClassOrigin origin) {
                seen.add(origin);
                return bytes;
            }
        });
        return loader;
    }

    @Test
    public void classesGetTheOriginOfTheUrlTheyAreFoundUnder() throws Exception {
        Path dir = tmp.newFolder().toPath();
        Path jar = tmp.getRoot().toPath().resolve("game.jar");
        Files.createDirectories(dir.resolve(FILE).getParent());

        try (InputStream in = LaunchTarget.class.getResourceAsStream("LaunchTarget.class");
             JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            Files.copy(in, dir.resolve(FILE));
            out.putNextEntry(new ZipEntry(FILE));
            out.write(Files.readAllBytes(dir.resolve(FILE)));
        }

        List<ClassOrigin> seen = new ArrayList<>();
        TransformingClassLoader fc = loader(seen);
        TransformingClassLoader.addURLWithContext(fc, dir.toUri().toURL(), ClassOrigin.FC);
        assertSame(fc, fc.findClass(NAME).getClassLoader());

        // game and Forge in one jar: only net.minecraftforge classes stay FORGE
        TransformingClassLoader forge = loader(seen);
        TransformingClassLoader.addURLWithContext(forge, jar.toUri().toURL(), ClassOrigin.FORGE);
        forge.contextResolver = new ForgeOriginResolver();
        forge.findClass(NAME);

        TransformingClassLoader misc = loader(seen);
        misc.addURL(jar.toUri().toURL());
        misc.findClass(NAME);

        try {
            misc.findClass("no.Such");
            fail();
        } catch (ClassNotFoundException e) {
            assertEquals(Arrays.asList(ClassOrigin.FC, ClassOrigin.MC, ClassOrigin.MISC, ClassOrigin.MISSING), seen);
        }
    }
}
