package miteren;

import static miteren.Classes.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each step on a method of StepSamples shaped as it expects, then the rewritten class run. Steps
 * that match hidden keys get them from a remapper that gives the sample's names those keys.
 */
public class StepsTest {

	private final Map<String, String> keys = new HashMap<>();
	private NameRemapper registry;
	private ClassData data;
	private ByteBuffer written;

	@Before
	public void readSample() throws Exception {
		registry = BlockConstants.remapper;
		BlockConstants.remapper = new NameRemapper() {
			public String mapClass(String name) {
				return keys.getOrDefault(name, name);
			}

			public String mapMethod(String name, String desc, String owner) {
				return keys.getOrDefault(name, name);
			}

			public String mapField(String name, String desc, String owner) {
				return keys.getOrDefault(name, name);
			}
		};
		data = Helpers.readClass(Classes.bytes("miteren.StepSamples"));
	}

	@After
	public void restore() {
		BlockConstants.remapper = registry;
		NameConstants.hookMethod = NameConstants.HOST_CLASS = NameConstants.TARGET = null;
	}

	/** Runs the step on the method (null: the class), which must then be done, and loads the class. */
	private Object apply(ExecutionStep step, String method) throws Exception {
		step.execute(data, method == null ? null : Helpers.findMethod(data, method));
		assertTrue(step.toString(), step.isDone());
		written = Helpers.writeClass(data, null);
		return new Classes().define("miteren.StepSamples", written).newInstance();
	}

	private static Object get(Object target, String field) throws Exception {
		return target.getClass().getField(field).get(target);
	}

	@Test
	public void accessModifierTransformerOpensTheField() throws Exception {
		Object sample = apply(new AccessModifierTransformer("secret", AccessFlag.Public, AccessFlag.Final), null);
		int modifiers = sample.getClass().getField("secret").getModifiers();
		assertTrue(Modifier.isPublic(modifiers) && Modifier.isFinal(modifiers));
		assertEquals(7, get(sample, "secret"));
	}

	@Test
	public void catchInjectorHandsTheCaughtExceptionToTheLogHookFirst() throws Exception {
		MethodInfo method = Helpers.findMethod(data, "guarded");
		Object sample = apply(new CatchInjector(), "guarded");
		AbstractNode node = ((TryCatchBlockNode) method.tryCatchBlocks.get(0)).handler;
		while (node.opcode == -1) node = node.next;
		assertEquals(89, node.opcode);
		assertEquals("miteren/do_.a", ((MethodInsn) node.next).owner + "." + ((MethodInsn) node.next).name);
		assertEquals("bc", call(sample, "guarded", "abc"));
	}

	@Test
	public void classLoadStepPutsAnotherClassInPlaceUnderThisName() throws Exception {
		Object sample = apply(new ClassLoadStep("miteren/LoadSource", Collections.singletonMap("miteren/TransformSample", "java/util/ArrayList")), null);
		assertEquals(sample.getClass(), call(sample, "make").getClass());
		assertEquals(ArrayList.class, call(sample, "part").getClass());
		assertEquals(Arrays.asList(), Arrays.asList(sample.getClass().getDeclaredFields()));
		assertEquals(0, sample.getClass().getInterfaces().length);
	}

	@Test
	public void constantPatcherWidensTheBounds() throws Exception {
		keys.put("minX", "L%?NJSUN#)!JZ_w([`OD*Uj@F*[A<fP,UjK^1)ir");
		keys.put("minY", "/,9jJ?Y%>/i2Ad/XnNf1>(IRP`bCmV1KN-d[?d?s");
		keys.put("maxX", "d]d'`_M@>&BQHI^sQ-tahPU_]'tLmJU6A@,O7tjl");
		keys.put("maxY", "@+kkG!X,VEFfrS']bFgj.lkdq):*c5H<cq1b?gOu");
		Object sample = apply(new ConstantPatcher(), "bounds");
		call(sample, "bounds", 1f, 1f, 1f, 1f);
		assertEquals(Arrays.asList(1f - 1.1920929e-07F, 1f - 1.1920929e-07F, 1f + 1.1920929e-07F, 1f + 1.1920929e-07F),
				Arrays.asList(get(sample, "minX"), get(sample, "minY"), get(sample, "maxX"), get(sample, "maxY")));
	}

	@Test
	public void fieldLoadRemoverDropsTheReadUpToTheIntLoad() throws Exception {
		keys.put("miteren/StepSamples", "caKf_B[Aa:e)JWX*9KYh$5;C!(6d-m`Wh`fgl`P$");
		Object sample = apply(new FieldLoadRemover(), "pick");
		assertEquals(Collections.emptyList(), Classes.calls(written, "pick"));
		assertEquals(4, call(sample, "pick", 4));
	}

	@Test
	public void fieldRefInserterAddsTheFieldOnce() throws Exception {
		FieldInserter step = new FieldInserter("extra", "I");
		Object sample = apply(step, null);
		assertTrue(Modifier.isProtected(sample.getClass().getDeclaredField("extra").getModifiers()));
		int fields = data.fields.size();
		step.execute(data, null);
		assertEquals(fields, data.fields.size());
	}

	@Test
	public void hashTransformerCallsTheFoundMethod() throws Exception {
		keys.put("realHash", "K'pP3jX,21e3,wpfJ0^['pp$kN_EEP^tti`lqBaj");
		assertEquals(31, call(apply(new HashTransformer(), "hash"), "hash", "any"));
	}

	@Test
	public void interfaceCallRewriterCallsTheClassHelperWithThisFirst() throws Exception {
		Object sample = apply(new InterfaceCallRewriter("java/util/function/IntSupplier", "helper"), "viaInterface");
		assertEquals(101, call(sample, "viaInterface", (IntSupplier) () -> 1));
	}

	@Test
	public void invokeStripperCutsTheBranchAndCallsTheHook() throws Exception {
		keys.put("box", "dmEtnbM<i2%JksZlUcC><gLv=FC:_'sA-*8BiBNE");
		keys.put("ready", ".:X$iIAn`<7h,F.O[X;XcLg]-QYv@Er)ir%RV.PK");
		keys.put("tick", "d,9kVkM]XZb=K@Lq':$4'V-uu*p;bX2LF6w1/u:?");
		NameConstants.hookMethod = "miteren/StepSamples/hook";
		Object sample = apply(new InvokeStripper(), "strip");
		assertEquals(0L, call(sample, "strip"));
		assertEquals(2, get(sample, "width"));
		assertEquals(Arrays.asList(Arrays.asList("hook")), get(sample, "recorded"));
	}

	@Test
	public void methodCallRewriterRetargetsOrRemovesTheCalls() throws Exception {
		assertEquals(18, call(apply(new MethodCallRewriter("abs(I)", "miteren/StepSamples/square", null, 2), "abs"), "abs", 3));
		data = Helpers.readClass(Classes.bytes("miteren.StepSamples"));
		assertEquals(0, call(apply(new MethodCallRewriter("abs", null, null, 0), "abs"), "abs", 3));
		// With the receiver flag the hook also takes this object.
		Object sample = apply(new MethodCallRewriter("getAsInt", "miteren/StepSamples/supplied", null, 1, true), "viaInterface");
		assertEquals(4, call(sample, "viaInterface", (IntSupplier) () -> 1));
	}

	@Test
	public void methodEntryStepForwardsTheArguments() throws Exception {
		assertEquals(12L, call(apply(new MethodEntryStep("miteren/StepSamples/entryHook"), "entry"), "entry", 3L, 4));
	}

	@Test(expected = NoSuchMethodException.class)
	public void removeMemberFilterRemovesTheMethod() throws Exception {
		apply(new RemoveMethodStep("spare"), null).getClass().getMethod("spare");
	}

	@Test
	public void shadowTransformerCallsTheHostStatically() throws Exception {
		keys.put("miteren/StepSamples", "caKf_B[Aa:e)JWX*9KYh$5;C!(6d-m`Wh`fgl`P$");
		NameConstants.HOST_CLASS = "miteren/StepSamples/shadowHook";
		Object sample = apply(new ShadowTransformer(), "shadow");
		assertEquals(77, call(sample, "shadow", sample));
	}

	@Test
	public void simpleTransformerReturnsTheDefault() throws Exception {
		assertEquals(0L, call(apply(new SimpleTransformer(), "simple"), "simple", 1, 2L));
	}

	@Test
	public void stringTransformerKeepsOnlyTheTargetCall() throws Exception {
		keys.put("first", "A(NvF(=eQs;$MdjgE_dT@=t5;:X$jB<iwn1701e[");
		keys.put("second", ":'C'pK%]8cAtN.;;r.24r-E7*Ci87[Ev3@E^tb5n");
		keys.put("third", "*$%c<AYtF$L_ef<[;%K>]6?`dph@W&2VfbU?A/1G");
		NameConstants.TARGET = "miteren/StepSamples/stringsHook";
		Object sample = apply(new StringTransformer(), "strings");
		call(sample, "strings", true, sample);
		assertEquals(Arrays.asList(Arrays.asList("target", true, 2)), get(sample, "recorded"));
	}

	@Test
	public void annotationWrapperReplacesTheStoredValueWithTheHook() throws Exception {
		Object sample = apply(new InsnHook("miteren/StepSamples/wrapHook", new FieldInsn(181, "miteren/StepSamples", "items", null), "Ljava/util/List;"), "wrapped");
		assertEquals(Arrays.asList("hooked"), call(sample, "wrapped"));
		// A marker's code pushes one more argument; opcode -1 matches a field instruction of any
		// opcode and passes over the other nodes.
		data = Helpers.readClass(Classes.bytes("miteren.StepSamples"));
		InsnList code = new InsnList();
		Helpers.appendInsn(code, new LdcInsn("marked"));
		HookArgument marker = new HookArgument() {
			public InsnList code() {
				return code;
			}

			public String descriptor() {
				return "Ljava/lang/String;";
			}
		};
		sample = apply(new InsnHook("miteren/StepSamples/wrapHook", new FieldInsn(-1, "miteren/StepSamples", "items", null), "Ljava/util/List;", marker), "wrapped");
		assertEquals(Arrays.asList("marked"), call(sample, "wrapped"));
	}

	@Test
	public void booleanHolderMakesBooleanMethodsReturnTheValue() throws Exception {
		Object sample = apply(new BooleanReturnStep(false), null);
		assertFalse((Boolean) call(sample, "yes"));
		assertFalse((Boolean) call(sample, "ready"));
	}

	@Test
	public void fieldAccessRewriterReadsThroughTheHook() throws Exception {
		assertEquals(99, call(apply(new FieldAccessRewriter("width", "miteren/StepSamples/widthHook"), "readWidth"), "readWidth"));
	}

}
