package miteren;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.Collections;

import miteren.launch.ClassOrigin;
import miteren.launch.TransformingClassLoader;

import org.junit.Test;

public class LaunchLoaderRemapperTest {

	@Test
	public void launchClassLoaderIsRetypedAndItsCallsGoToBootstrap() throws Exception {
		ByteBuffer original = Classes.bytes("miteren.LoaderCalls");
		ByteBuffer code = new ByteBufferTransformer().transform("miteren.LoaderCalls", "miteren.LoaderCalls", original, ClassOrigin.MISC,
				new Object[] {new ClassWriterContext()}, 0, 1);
		Class<?> calls = new Classes().define("miteren.LoaderCalls", code);

		assertSame(TransformingClassLoader.class, calls.getField("loader").getType());
		assertSame(TransformingClassLoader.class, calls.getMethod("type").invoke(null));
		calls.getMethod("exclude", TransformingClassLoader.class, String.class).invoke(null, new TransformingClassLoader(Collections.emptyList()), "remapper.test.");
		assertTrue(ClassTransformerRegistry.isExcluded("remapper.test.Sample"));

		// Classes of other origins, and classes with nothing to retype, come back as they were.
		assertSame(original, new ByteBufferTransformer().transform("miteren.LoaderCalls", "miteren.LoaderCalls", original, ClassOrigin.MC,
				new Object[] {new ClassWriterContext()}, 0, 1));
		ByteBuffer plain = Classes.bytes("miteren.Classes");
		assertSame(plain, new ByteBufferTransformer().transform("miteren.Classes", "miteren.Classes", plain, ClassOrigin.FORGE,
				new Object[] {new ClassWriterContext()}, 0, 1));
	}

	@Test
	public void objectHoldersOfForgeAndModClassesLoseFinalOnTheWay() throws Exception {
		Classes loader = new Classes();
		for (String name : new String[] {"net.minecraft.init.Blocks", "net.minecraft.init.Items"}) {
			loader.define(name, new ByteBufferTransformer().transform(name, name, Classes.bytes(name), ClassOrigin.FORGE,
					new Object[] {new ClassWriterContext()}, 0, 1));
		}
		Class<?> blocks = loader.loadClass("net.minecraft.init.Blocks"), items = loader.loadClass("net.minecraft.init.Items");
		assertFalse(Modifier.isFinal(blocks.getField("field_150350_a").getModifiers()));
		assertTrue(blocks.getField("field_150350_a").isAnnotationPresent(FieldMarker2.class));
		assertFalse(Modifier.isFinal(items.getField("STICK").getModifiers()));
		assertTrue(Modifier.isFinal(items.getField("APPLE").getModifiers()));
	}

}
