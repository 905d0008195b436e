/*
 * Replaces a method's whole body with a forward: it passes this and the first argument to a method
 * of the same class, found by AsmUtil.findMethod, and returns that method's int result.
 */
package miteren;

final class HashTransformer extends ResettableFlag {
	public HashTransformer() {
	}

	@Override
	public final boolean execute(ClassData classData, MethodInfo methodInfo) {
		MethodInfo targetMethod = null;

		// If no such method exists, the body is left untouched and the step is not marked done.
		if ((targetMethod = AsmUtil.findMethod(classData, null, "K'pP3jX,21e3,wpfJ0^['pp$kN_EEP^tti`lqBaj")) == null)
			return false;

		// replace the body with a call to the found method
		Helpers.clearInstructions(methodInfo.instructions);
		Helpers.appendInsn(methodInfo.instructions, new VarInsn(25, 0)); // ALOAD 0
		Helpers.appendInsn(methodInfo.instructions, new VarInsn(25, 1)); // ALOAD 1

		Helpers.appendInsn(methodInfo.instructions,
				new MethodInsn(182, classData.name, targetMethod.name, targetMethod.desc, false)); // INVOKEVIRTUAL

		Helpers.appendInsn(methodInfo.instructions, new Insn(172)); // IRETURN

		methodInfo.maxStack = 2;
		// The old try/catch entries are dropped along with the body they covered.
		methodInfo.tryCatchBlocks.clear();

		// Marks the step done for isDone; execute itself always returns false.
		flag = true;

		return false;
	}
}
