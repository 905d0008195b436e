package miteren;

import java.util.List;

/**
 * Class-level step: every method of the class that returns a boolean and has code is reduced to
 * returning the held value.
 */
final class BooleanReturnStep extends ResettableFlag {

	private final boolean value;

	BooleanReturnStep(boolean value) {
		this.value = value;
	}

	@Override
	public final boolean execute(ClassData classData, MethodInfo unused) {
		for (MethodInfo method : (List<MethodInfo>) classData.methods) {
			// 0x400 is ACC_ABSTRACT and 0x100 ACC_NATIVE: such methods have no code to replace.
			if (!method.desc.endsWith(")Z") || (method.access & 0x500) != 0) continue;
			Helpers.clearMethodBody(method);
			// ICONST_0 (3) or ICONST_1 (4), then IRETURN (172)
			Helpers.appendInsn(method.instructions, new Insn(value ? 4 : 3));
			Helpers.appendInsn(method.instructions, new Insn(172));
			method.maxStack = 1;
			flag = true;
		}
		return false;
	}

	@Override
	public final String toString() {
		return "bh " + value;
	}

}
