package miteren;

// Replaces the method body with a call to the given static method target,
// passing the instance (if any) and all arguments, and returns its result.
final class MethodEntryStep implements ExecutionStep {

	public MethodEntryStep(final String target) {
		this.target = target;
	}

	/**
	 * Rebuilds the body as a forwarding call, so all old code, locals and handlers are dropped.
	 */
	@Override
	public final boolean execute(final ClassData classData, final MethodInfo mi) {
		InsnList block;
		Helpers.clearInstructions(block = mi.instructions);
		String desc = null;
		int slot = 0;
		// 8: static access flag, 25: aload
		if ((mi.access & 8) == 0) {
			Helpers.appendInsn(block,new VarInsn(25,0));
			++slot;
			desc = new StringBuilder("(L").append(classData.name).append(";").append(mi.desc.substring(1)).toString();
		} else {
			desc = mi.desc;
		}
		for (final String type : NameMapper.argumentTypes(mi.desc)) {
			Helpers.appendInsn(block,new VarInsn(NameMapper.getLoadOpcode(type),slot));
			// Long and double take two slots, so the local index advances by the type size.
			slot += NameMapper.typeSize(type);
		}
		Helpers.appendInsn(block,Helpers.createStaticCall(target,desc));
		Helpers.appendInsn(block,NameMapper.returnInstruction(NameMapper.getReturnType(mi.desc)));
		// Uses one bound for both limits: the larger of the argument slots and the return size.
		mi.maxStack = mi.maxLocals = Math.max(slot,NameMapper.typeSize(NameMapper.getReturnType(mi.desc)));
		mi.localVariables = null;
		mi.tryCatchBlocks.clear();
		return false;
	}

	@Override
	public final void reset() {
	}

	@Override
	public final boolean isDone() {
		return true;
	}

	private String target;

	@Override
	public final String toString() {
		return "sr";
	}

}
