package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import miteren.launch.ClassOrigin;
import miteren.launch.TransformingClassLoader;
import net.minecraftforge.fml.common.asm.transformers.BlamingTransformer;

import org.junit.Test;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Each class ReplacementNames patches, patched from its stand-in and run. Unpatched, the Forge
 * helpers fail on this Java (hidden Field.modifiers, closed java.net, an unknown Java version).
 */
public class ReplacementNamesTest {

	static class Holder {
		private String value;
	}

	private final Classes loader = new Classes();

	private static ByteBuffer patch(String name) throws Exception {
		return new ReplacementNames().transformBytes(name, name, Classes.bytes(name), ClassOrigin.FORGE);
	}

	private Class<?> patched(String name) throws Exception {
		return loader.define(name, patch(name));
	}

	@Test
	public void modAccessTransformerIsCutAfterItsSuperCall() throws Exception {
		ByteBuffer code = patch("net.minecraftforge.fml.common.asm.transformers.ModAccessTransformer");
		assertEquals(Arrays.asList("java/lang/Object.<init> ()V"), Classes.calls(code, "<init>"));
		loader.define("net.minecraftforge.fml.common.asm.transformers.ModAccessTransformer", code).newInstance();
	}

	@Test
	public void enumHelperSkipsItsSetupAndChecksAndSetsFieldsPlainly() throws Exception {
		Class<?> helper = patched("net.minecraftforge.common.util.EnumHelper");
		// ElementType has no constructor taking an int, which testEnum would throw for.
		helper.getMethod("testEnum", Class.class, Class[].class).invoke(null, ElementType.class, new Class<?>[] {int.class});
		Holder holder = new Holder();
		helper.getMethod("setFailsafeFieldValue", Field.class, Object.class, Object.class)
				.invoke(null, Holder.class.getDeclaredField("value"), holder, "set");
		assertEquals("set", holder.value);
		Field isSetup = helper.getDeclaredField("isSetup");
		isSetup.setAccessible(true);
		assertTrue(isSetup.getBoolean(null));
	}

	@Test
	public void finalFieldHelperGoesThroughBootstrap() throws Exception {
		Class<?> helper = patched("net.minecraftforge.fml.common.registry.FinalFieldHelper");
		Field field = Holder.class.getDeclaredField("value");
		Holder holder = new Holder();
		assertSame(field, helper.getMethod("makeWritable", Field.class).invoke(null, field));
		helper.getMethod("setField", Field.class, Object.class, Object.class).invoke(null, field, holder, "written");
		assertEquals("written", holder.value);
	}

	@Test
	public void objectHoldersLoseFinalAndTheRegistryTellsTheMarkedOnes() throws Exception {
		Class<?> blocks = patched("net.minecraft.init.Blocks");
		Class<?> items = patched("net.minecraft.init.Items");
		Object registry = patched("net.minecraftforge.fml.common.registry.ObjectHolderRegistry").newInstance();
		Method scan = registry.getClass().getMethod("scanClassForFields", Class.class, String.class, boolean.class);
		scan.invoke(registry, blocks, "minecraft", true);
		scan.invoke(registry, items, "minecraft", false);

		// With the class marker every public field loses final and is marked; without it only the
		// fields carrying the marker lose final.
		assertFalse(Modifier.isFinal(blocks.getField("field_150350_a").getModifiers()));
		assertTrue(blocks.getField("field_150350_a").isAnnotationPresent(FieldMarker2.class));
		assertFalse(Modifier.isFinal(items.getField("STICK").getModifiers()));
		assertFalse(items.getField("STICK").isAnnotationPresent(FieldMarker2.class));
		assertTrue(Modifier.isFinal(items.getField("APPLE").getModifiers()));
		Map<?, ?> finalHolders = (Map<?, ?>) registry.getClass().getField("finalHolders").get(registry);
		assertEquals(true, finalHolders.get("minecraft:field_150350_a"));
		assertEquals(false, finalHolders.get("minecraft:stick"));
	}

	@Test
	public void versionVisitorAsksBootstrapForTheJavaVersion() throws Exception {
		ClassVisitor visitor = (ClassVisitor) patched("net.minecraftforge.fml.common.asm.transformers.BlamingTransformer$VersionVisitor").newInstance();
		visitor.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, "a/Sample", null, "java/lang/Object", null);
		assertTrue(BlamingTransformer.blamed.isEmpty());
	}

	@Test
	public void cascadingTweakIsRecordedWithoutTheReflectiveClassPathCall() throws Exception {
		Class<?> manager = patched("net.minecraftforge.fml.relauncher.CoreModManager");
		manager.getMethod("handleCascadingTweak", File.class, String.class, Integer.class).invoke(null, new File("mod.jar"), "a.Tweaker", 5);
		assertEquals(5, ((Map<?, ?>) manager.getField("tweakSorting").get(null)).get("a.Tweaker"));
	}

	@Test
	public void launchTakesTheTransformingLoaderAndStartsTheCoreMod() throws Exception {
		ByteBuffer code = patch("net.minecraft.launchwrapper.Launch");
		assertEquals("miteren/Bootstrap.initialize ()V", Classes.calls(code, "launch").get(0));
		assertEquals(Arrays.asList("java/lang/Object.<init> ()V", "miteren/Bootstrap.getClassLoader ()Ljava/lang/ClassLoader;",
				"net/minecraft/launchwrapper/Launch.classLoader Lmiteren/launch/TransformingClassLoader;",
				"java/util/HashMap.<init> ()V", "net/minecraft/launchwrapper/Launch.blackboard Ljava/util/Map;"), Classes.calls(code, "<init>"));
		Class<?> launch = loader.define("net.minecraft.launchwrapper.Launch", code);
		assertEquals(TransformingClassLoader.class, launch.getField("classLoader").getType());
		Constructor<?> constructor = launch.getDeclaredConstructor();
		constructor.setAccessible(true);
		constructor.newInstance();
		assertNotNull(launch.getField("blackboard").get(null));

		// FML's Loader now makes its mod class loader under Launch.classLoader.
		TransformingClassLoader transforming = new TransformingClassLoader(Collections.emptyList());
		launch.getField("classLoader").set(null, transforming);
		Class<?> forgeLoader = patched("net.minecraftforge.fml.common.Loader");
		Object instance = forgeLoader.getMethod("instance").invoke(null);
		assertSame(transforming, ((ClassLoader) forgeLoader.getField("modClassLoader").get(instance)).getParent());
	}

	@Test
	public void launchClassLoaderKeepsOnlyItsConstructor() throws Exception {
		Class<?> launchLoader = patched("net.minecraft.launchwrapper.LaunchClassLoader");
		assertEquals(0, launchLoader.getDeclaredMethods().length);
		URLClassLoader instance = (URLClassLoader) launchLoader.getConstructor(URL[].class).newInstance((Object) new URL[] {new URL("file:/a/")});
		assertEquals(0, instance.getURLs().length);
	}

	@Test
	public void tweakersTakeTheTransformingLoader() throws Exception {
		Class<?> tweaker = patched("net.minecraft.launchwrapper.ITweaker");
		patched("net.minecraft.launchwrapper.VanillaTweaker");
		Object alpha = patched("net.minecraft.launchwrapper.AlphaVanillaTweaker").newInstance();
		tweaker.getMethod("injectIntoClassLoader", TransformingClassLoader.class).invoke(alpha, new TransformingClassLoader(Collections.emptyList()));
		assertEquals(Arrays.asList("java/lang/Object.<init> ()V"), Classes.calls(patch("net.minecraftforge.fml.common.launcher.FMLTweaker"), "<init>"));
	}

}
