/*
 * Execution step that rewrites at most one call per execute and sets applied when it does; execute
 * always returns false, and reset clears applied.
 */
package miteren;

import java.util.ListIterator;

class InterfaceCallRewriter implements ExecutionStep
{
	public InterfaceCallRewriter(String iface, String helper)
	{
		this.iface = iface;
		this.helper = helper;
	}

	@Override
	public final boolean isDone()
	{
		return applied;
	}

	@Override
	public final void reset()
	{
		applied = false;
	}

	// Turns the first matching invokeinterface into an invokevirtual on the class itself, passing this as first argument.
	@Override
	public final boolean execute(ClassData in, MethodInfo mc)
	{
		ListIterator iter = Helpers.instructionIterator(mc.instructions, 0);while (iter.hasNext()) {MethodInfo targetMethod;MethodInsn iic;label0:{
			AbstractNode insn = (AbstractNode) iter.next();	
			// A call matches when its mapped owner equals iface and the class has a helper method
			// that takes the owner type first and then the call's own arguments; for owner a/B and
			// desc (I)V, the lookup descriptor is (La/B;I)V.
			if(insn.opcode == 185 && AsmUtil.mapClassName((iic = (MethodInsn)insn).owner).equals(iface))
				if((targetMethod = AsmUtil.findMethod(in, (new StringBuilder()).append("(L").append(iic.owner).append(";").append(iic.desc.substring(1)).toString(), helper)) != null)
					break label0;
			continue;
		}
		
		// walk back to the instruction that pushed the receiver
		int c = AsmUtil.stackEffect(iic).popped;
		// Steps back over the call itself before the walk begins.
		iter.previous();
		AsmUtil effect;
		for(; c > 0; c += effect.popped - effect.pushed)
			effect = AsmUtil.stackEffect((AbstractNode) iter.previous());

		if (!assertionsOff && c != 0)
			throw new AssertionError();
		iter.add(new VarInsn(25, 0));
		iic.opcode = 182;
		iic.isInterface = false;
		iic.owner = in.name;
		iic.name = targetMethod.name;
		iic.desc = targetMethod.desc;
		// The extra reference loaded before the receiver needs one more stack slot.
		mc.maxStack++;
		applied = true;break;}

		return false;
	}

	private String iface;
	private String helper;
	private boolean applied;
	private static boolean assertionsOff = !InterfaceCallRewriter.class.desiredAssertionStatus();

}
