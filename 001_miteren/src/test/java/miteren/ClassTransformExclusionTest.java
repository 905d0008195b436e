package miteren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import miteren.launch.ClassOrigin;
import net.minecraft.launchwrapper.IClassNameTransformer;
import net.minecraft.launchwrapper.IClassTransformer;

import org.junit.Test;

public class ClassTransformExclusionTest {
    public static class Reverser implements IClassTransformer, IClassNameTransformer {
        @Override
        public byte[] transform(String name, String transformedName, byte[] bytes) {
            byte[] out = new byte[bytes.length];
            for (int i = 0; i < out.length; i++) out[i] = bytes[bytes.length - 1 - i];
            return out;
        }

        @Override
        public String unmapClassName(String name) {
            return name.replace("deobf", "obf");
        }

        @Override
        public String remapClassName(String name) {
            return name.replace("obf", "deobf");
        }
    }

    @Test
    public void onlyGameModAndLibraryClassesOutsideTheExcludedPrefixesAreTransformed() {
        ClassTransformExclusion filter = new ClassTransformExclusion();
        ClassTransformerRegistry.addExcludedPrefix("org.excluded.");

        assertTrue(filter.shouldTransform("net.minecraft.server.MinecraftServer"));
        assertTrue(filter.shouldTransform("org.apache.logging.log4j.Logger"));
        assertFalse(filter.shouldTransform("java.lang.String"));
        assertFalse(filter.shouldTransform("miteren.launch.TransformingClassLoader"));
        assertFalse(filter.shouldTransform("org.objectweb.asm.ClassReader"));
        assertFalse(filter.shouldTransform("org.excluded.Thing"));
    }

    @Test
    public void registeredLaunchwrapperTransformersRunOnGameClassesOnly() {
        ClassTransformerRegistry registry = new ClassTransformerRegistry();
        ClassTransformerRegistry.registerTransformer(Reverser.class.getName());
        ClassTransformerRegistry.addExcludedPrefix("skipped.");
        ByteBuffer bytes = ByteBuffer.wrap(new byte[] {1, 2, 3});

        assertArrayEquals(new byte[] {3, 2, 1}, registry.transformBytes("a.B", "a.B", bytes, ClassOrigin.MC).array());
        assertSame(bytes, registry.transformBytes("a.B", "a.B", bytes, ClassOrigin.FC));
        assertSame(bytes, registry.transformBytes("a.B", "a.B", bytes, ClassOrigin.LIBRARY));
        assertSame(bytes, registry.transformBytes("skipped.B", "skipped.B", bytes, ClassOrigin.MC));
        assertEquals("a.deobf", registry.transformLoadedName("a.obf"));
        assertEquals("a.obf", registry.transformLookupName("a.deobf"));
        assertEquals("skipped.obf", registry.transformLookupName("skipped.obf"));
    }
}
