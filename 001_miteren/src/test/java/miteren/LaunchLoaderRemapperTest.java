package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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

}
