package miteren;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class DescriptorHelpersTest {

	@Test
	public void descriptorsSplitIntoTypesSlotsAndOpcodes() {
		String desc = "(I[JLa/B;[[Ljava/lang/String;D)J";
		assertEquals(Arrays.asList("I", "[J", "La/B;", "[[Ljava/lang/String;", "D"), NameMapper.argumentTypes(desc));
		assertEquals(Arrays.asList(), NameMapper.argumentTypes("()V"));
		assertEquals("J", NameMapper.getReturnType(desc));
		assertEquals(Arrays.asList(0, 1, 2, 2, 1, 1), Arrays.asList(NameMapper.typeSize("V"), NameMapper.typeSize("Z"),
				NameMapper.typeSize("J"), NameMapper.typeSize("D"), NameMapper.typeSize("[J"), NameMapper.typeSize("La;")));
		int[] loads = new int[6], returns = new int[6], values = new int[6];
		String[] types = {"I", "J", "F", "D", "La;", "[I"};
		for (int i = 0; i < types.length; ++i) {
			loads[i] = NameMapper.getLoadOpcode(types[i]);
			returns[i] = NameMapper.returnInstruction(types[i]).opcode;
			values[i] = NameMapper.valueInstruction(types[i]).opcode;
		}
		assertEquals(Arrays.toString(new int[] {21, 22, 23, 24, 25, 25}), Arrays.toString(loads));
		assertEquals(Arrays.toString(new int[] {172, 173, 174, 175, 176, 176}), Arrays.toString(returns));
		assertEquals(Arrays.toString(new int[] {3, 9, 11, 14, 1, 1}), Arrays.toString(values));
		assertEquals(177, NameMapper.returnInstruction("V").opcode);
		assertEquals("a/B", NameMapper.internalName(NameMapper.objectType("a/B")));
		assertEquals("[La/B;", NameMapper.internalName(NameMapper.objectType("[La/B;")));
	}

	@Test
	public void aRedirectedCallTakesItsReceiverAsFirstArgument() {
		MethodInsn call = new MethodInsn(185, "a/Itf", "run", "(J)I", true);
		AsmUtil.setOwnerAndName(call, "b/Hooks", "onRun");
		assertEquals("b/Hooks.onRun(La/Itf;J)I 184", call.owner + "." + call.name + call.desc + " " + call.opcode);
		assertEquals(false, call.isInterface);
		MethodInsn stat = Helpers.createStaticCall("a/b/C/m", "(I)V");
		assertEquals("a/b/C m 184", stat.owner + " " + stat.name + " " + stat.opcode);
	}

	@Test
	public void stackEffectsCountSlots() {
		AbstractNode[] nodes = {new MethodInsn(182, "a", "m", "(JI)D", false), new MethodInsn(184, "a", "m", "()V", false),
				new FieldInsn(180, "a", "f", "J"), new FieldInsn(181, "a", "f", "J"), new ReferenceConstant(1.0), new DupInsn(92),
				new DupInsn(97), new StringConstant("[[I", 2), new LabelRef(), new VarInsn(57, 1)};
		StringBuilder effects = new StringBuilder();
		for (AbstractNode node : nodes) {
			AsmUtil effect = AsmUtil.stackEffect(node);
			effects.append(effect.popped).append(effect.pushed).append(' ');
		}
		assertEquals("42 00 12 30 02 24 42 21 00 20 ", effects.toString());
	}
}
