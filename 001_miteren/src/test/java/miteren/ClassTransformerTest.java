package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import miteren.bootstrap.FcBootstrap;
import miteren.launch.ClassOrigin;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ClassTransformer in TransformerChain as FcBootstrap registers it, with plain-name registrations
 * next to its own hidden ones.
 */
public class ClassTransformerTest {

	private static ClassTransformer transformer;
	private static final TransformerChain chain = new TransformerChain();

	@BeforeClass
	public static void register() throws Exception {
		Field config = FcBootstrap.class.getDeclaredField("config");
		config.setAccessible(true);
		config.set(null, new Settings());
		transformer = new ClassTransformer();
		AsmUtil.register(transformer);
	}

	private static ByteBuffer load(String name, ClassOrigin origin, ByteBuffer code) {
		return chain.transformBytes(name, name, code, origin);
	}

	@Test
	public void registeredStepsRunWhenTheClassLoadsAndOtherClassesPassUnchanged() throws Exception {
		NameMapper.hookMember("miteren/TransformSample", "answer", "miteren/TransformSample/answerHook");
		assertTrue(ClassTransformer.dirtyClasses.contains("miteren/TransformSample"));
		ByteBuffer code = load("miteren.TransformSample", ClassOrigin.MC, Classes.bytes("miteren.TransformSample"));
		Object sample = new Classes().define("miteren.TransformSample", code).newInstance();
		assertEquals(42, sample.getClass().getMethod("answer").invoke(sample));
		assertFalse(ClassTransformer.dirtyClasses.contains("miteren/TransformSample"));

		ByteBuffer other = Classes.bytes("miteren.StepSamples");
		assertSame(other, load("miteren.StepSamples", ClassOrigin.MC, other));
		ByteBuffer mod = Classes.bytes("miteren.TransformSample");
		assertSame(mod, load("miteren.TransformSample", ClassOrigin.FC, mod));
	}

	@Test
	public void aStepThatDoesNotApplyFailsTheLoadUnlessPermissive() throws Exception {
		NameMapper.markMember("miteren/LoadSource", "absent");
		try {
			load("miteren.LoadSource", ClassOrigin.FORGE, Classes.bytes("miteren.LoadSource"));
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("asm error miteren.LoadSource ") && e.getMessage().endsWith(" rm"));
		}
		Field permissive = ClassTransformer.class.getDeclaredField("permissive");
		permissive.setAccessible(true);
		permissive.set(null, true);
		try {
			new Classes().define("miteren.LoadSource", load("miteren.LoadSource", ClassOrigin.FORGE, Classes.bytes("miteren.LoadSource")));
		} finally {
			permissive.set(null, false);
		}
	}

	@Test
	public void gameAndForgeClassesWithStepsAreTransformableAndExcludedOnesEmptied() throws Exception {
		NameMapper.addStep("miteren/Registered", "run", new SimpleTransformer());
		assertTrue(transformer.isTransformable("miteren.Registered", ClassOrigin.MC, true));
		assertTrue(transformer.isTransformable("miteren.Registered", ClassOrigin.FORGE, true));
		for (ClassOrigin origin : new ClassOrigin[] {ClassOrigin.FC, ClassOrigin.LIBRARY, ClassOrigin.MISC, ClassOrigin.MISSING}) {
			assertFalse(transformer.isTransformable("miteren.Registered", origin, true));
		}
		assertFalse(transformer.isTransformable("miteren.Registered", ClassOrigin.MC, false));
		assertFalse(transformer.isTransformable("miteren.Unregistered", ClassOrigin.MC, true));

		ClassTransformer.excludedClasses.add("miteren/Emptied");
		assertTrue(transformer.isTransformable("miteren.Emptied", ClassOrigin.MC, true));
		ClassData emptied = Helpers.readClass(Classes.bytes("miteren.StepSamples"));
		assertTrue(transformer.transform("miteren.Emptied", emptied));
		assertTrue(emptied.methods.isEmpty() && emptied.fields.isEmpty());
	}

	@Test
	public void theHiddenRegistrationsMatchNoClassOfTheGame() throws Exception {
		assertTrue(ClassTransformer.patchedClassCount > 0);
		File game = new File(net.minecraft.init.Blocks.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		List<String> names;
		if (game.isDirectory()) {
			try (Stream<Path> files = Files.walk(game.toPath())) {
				names = files.map(p -> game.toPath().relativize(p).toString()).collect(Collectors.toList());
			}
		} else {
			try (JarFile jar = new JarFile(game)) {
				names = jar.stream().map(e -> e.getName()).collect(Collectors.toList());
			}
		}
		List<String> matched = new ArrayList<>();
		for (String name : names) {
			if (!name.endsWith(".class")) continue;
			String className = name.substring(0, name.length() - 6).replace(File.separatorChar, '.').replace('/', '.');
			if (transformer.isTransformable(className, ClassOrigin.MC, true)) matched.add(className);
		}
		assertTrue(names.size() > 20);
		assertEquals(Collections.emptyList(), matched);
	}

}
