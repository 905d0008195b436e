/*
 * Execution step that scans every instruction of a method and rewrites each call matching call,
 * counting rewrites in matchCount. isDone compares that count with expectedCount, and reset zeroes
 * it so the step can run again.
 */
package miteren;

import java.util.ListIterator;

/**
 * Rewrites calls matching call: a null target removes the call, otherwise the call is
 * retargeted to target, given as "owner/method".
 */
final class MethodCallRewriter implements ExecutionStep {
	private String call;
	private String target;
	private String newDescriptor;

	private int expectedCount;
	private int matchCount;

	private static ExtraArgument[] NO_ARGS = new ExtraArgument[0];

	private boolean appendReceiver;

	private ExtraArgument[] extraArgs;

	@Override
	public final boolean isDone() {
		// Compares the number of rewritten calls with expectedCount.
		return AsmUtil.isExpectedCount(matchCount, expectedCount);
	}

	@Override
	public final String toString() {
		return "dr " + NameMapper.formatKey(call) + " " + matchCount + " " + expectedCount;
	}

	@Override
	public final void reset() {
		matchCount = 0;
	}

	public MethodCallRewriter(String call, String target, String newDescriptor, int expectedCount) {
		this(call, target, newDescriptor, expectedCount, false, NO_ARGS);
	}

	public MethodCallRewriter(String call, String target, String newDescriptor, int expectedCount, boolean appendReceiver,
			ExtraArgument... extraArgs) {
		this.call = call;
		this.target = target;
		this.newDescriptor = newDescriptor;
		this.expectedCount = expectedCount;
		this.appendReceiver = appendReceiver;
		this.extraArgs = extraArgs;
	}

	@Override
	public final boolean execute(ClassData classData, MethodInfo methodInfo) {
		String returnType;

		for (ListIterator it = Helpers.instructionIterator(methodInfo.instructions, 0); it.hasNext();) {
			AbstractNode node;
			if ((node = (AbstractNode) it.next()) instanceof MethodInsn) {
				MethodInsn methodNode;

				if (AsmUtil.matchesCall(methodNode = (MethodInsn) node, call)) {
					if (target == null) {
						// drop the call: pop its receiver and arguments, push a default result
						it.previous();

						// The cursor now sits before the call, so every add below lands ahead of
						// it. That means one POP for the receiver of a non-static call, then one
						// POP or POP2 per argument according to its size.
						if (methodNode.opcode != 184) { // not INVOKESTATIC
							it.add(new Insn(87)); // POP
						}

						for (String argType : NameMapper.argumentTypes(methodNode.desc)) {
							if (NameMapper.typeSize(argType) == 1) {
								it.add(new Insn(87)); // POP
							} else {
								it.add(new Insn(88)); // POP2
							}
						}

						// Returns the call itself again, so it can be removed or replaced.
						it.next();

						// A void call simply disappears. Otherwise a default-value instruction for
						// the return type takes its place, so one value is still pushed.
						if ((returnType = NameMapper.getReturnType(methodNode.desc)).equals("V")) {
							it.remove();
						} else {
							it.set(NameMapper.valueInstruction(returnType));
						}
					} else {
						int slash;
						// Splits target at its last '/': "a/b/C/run" gives owner a/b/C and name
						// run.
						slash = target.lastIndexOf(47);

						AsmUtil.setOwnerAndName(methodNode, target.substring(0, slash), target.substring(slash + 1));

						// An explicit newDescriptor wins. The descriptor edits below are then
						// skipped, though their loads are still inserted.
						if (newDescriptor != null) {
							methodNode.desc = newDescriptor;
						}

						if (appendReceiver) {
							AsmUtil.insertBefore(methodInfo.instructions, methodNode, new VarInsn(25, 0)); // ALOAD 0

							if (newDescriptor == null) {
								// A method descriptor holds only one ')', so the class type lands
								// just before it: (I)V in class a/B becomes (ILa/B;)V.
								methodNode.desc = methodNode.desc.replace(")", new StringBuilder().append("L")
										.append(classData.name).append(";)").toString());
							}
						}

						ExtraArgument[] args;
						int argCount = (args = extraArgs).length;

						// Each extra argument adds a load before the call. Without newDescriptor,
						// it also appends its desc to the parameter list, in array order.
						for (int argIndex = 0; argIndex < argCount; ++argIndex) {
							ExtraArgument extraArg = args[argIndex];

							AsmUtil.insertBefore(methodInfo.instructions, methodNode, new VarInsn(25, 8)); // ALOAD 8

							if (newDescriptor == null) {
								methodNode.desc = methodNode.desc.replace(")", new StringBuilder().append(extraArg.desc)
										.append(")").toString());
							}
						}
					}

					// Counted for removals and retargets alike.
					++matchCount;
				}
			}
		}

		return false;
	}
}
