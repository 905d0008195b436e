/*
 * Rewrites one call in a method. After the first ALOAD (opcode 25), it removes each instruction
 * until an INVOKEVIRTUAL (182) whose mapped owner equals a fixed name. That call becomes an
 * INVOKESTATIC (184) on the target named by NameConstants.HOST_CLASS, and flag is set.
 */
package miteren;

import java.util.Iterator;

final class ShadowTransformer extends ResettableFlag {
	@Override
	public final boolean execute(ClassData classData, MethodInfo method) {
		int seenLoad = 0;
		Iterator iterator = Helpers.instructionIterator(method.instructions, 0);

		while (iterator.hasNext()) {
			AbstractNode node = (AbstractNode) iterator.next();
			if (seenLoad == 0) {
				if (node.opcode == 25) {
					seenLoad = 1;
				}
			} else {
				MethodInsn insn;
				// drop everything after the first ALOAD until the matching virtual call, which is then made static
				if (node.opcode != 182 || !AsmUtil.mapClassName((insn = (MethodInsn) node).owner).equals("caKf_B[Aa:e)JWX*9KYh$5;C!(6d-m`Wh`fgl`P$")) {
					iterator.remove();
					continue;
				}

				insn.opcode = 184;
				// HOST_CLASS holds owner and name joined by a slash (char 47); the text before the
				// last slash becomes the owner and the rest the name.
				int slash = NameConstants.HOST_CLASS.lastIndexOf(47);
				insn.owner = NameConstants.HOST_CLASS.substring(0, slash);
				insn.name = NameConstants.HOST_CLASS.substring(slash + 1);
				// Keeps the descriptor up to the first ';' (59) and from the last ')' (41) on, so
				// (LFoo;I)V becomes (LFoo;)V.
				insn.desc = insn.desc.substring(0, insn.desc.indexOf(59) + 1).concat(insn.desc.substring(insn.desc.lastIndexOf(41)));
				this.flag = true;
				break;
			}
		}

		// Returns false whether or not a call was rewritten; only flag records the outcome.
		return false;
	}

	public ShadowTransformer() {
	}
}
