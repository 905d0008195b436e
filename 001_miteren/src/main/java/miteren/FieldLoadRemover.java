/*
 * Finds the first GETFIELD of one particular field, then deletes instructions from the one before
 * it onward until an ILOAD turns up, which sets the inherited flag; execute returns false on every
 * path.
 */
package miteren;

import java.util.ListIterator;

final class FieldLoadRemover extends ResettableFlag {
	public FieldLoadRemover() {}

	@Override
	final public boolean execute(ClassData classData, MethodInfo method) {
		int phase = 0;

		ListIterator<AbstractNode> ins;
		for (ins = Helpers.instructionIterator(method.instructions, 0); ins.hasNext();) {
			AbstractNode in = ins.next();
			switch(phase) {
				case 0:
					// 180 = GETFIELD
					if(in.opcode == 180 && AsmUtil.matchesField((FieldInsn)in, null, "caKf_B[Aa:e)JWX*9KYh$5;C!(6d-m`Wh`fgl`P$")) {
						// next() has just returned the GETFIELD, so the first previous() returns
						// it again and the second steps to the instruction before it, where phase
						// 1 starts.
						ins.previous();
						ins.previous();
						phase++;
					}
					break;
				case 1:
					// 21 = ILOAD
					if(in.opcode != 21) ins.remove();
					else {
						flag = true;
						return false; //we have found 'iload'
					}
			}
		}

		return false;
	}
}
