package miteren;

import java.util.ListIterator;

/**
 * Turns every read of the field with the given key into a call of the static hook target, given as
 * "owner/method": an instance field's hook takes the object, a static field's hook takes nothing,
 * and both return the field's type.
 */
final class FieldAccessRewriter extends ResettableFlag {

	private final String fieldKey;
	private final String target;

	FieldAccessRewriter(String fieldKey, String target) {
		this.fieldKey = fieldKey;
		this.target = target;
	}

	@Override
	public final boolean execute(ClassData classData, MethodInfo method) {
		for (ListIterator<AbstractNode> it = Helpers.instructionIterator(method.instructions, 0); it.hasNext();) {
			AbstractNode node = it.next();
			// 178 is GETSTATIC, 180 GETFIELD
			if ((node.opcode == 178 || node.opcode == 180) && AsmUtil.matchesField((FieldInsn) node, fieldKey, null)) {
				FieldInsn insn = (FieldInsn) node;
				String args = node.opcode == 180 ? "L" + insn.owner + ";" : "";
				it.set(Helpers.createStaticCall(target, "(" + args + ")" + insn.descriptor));
				flag = true;
			}
		}
		return false;
	}

	@Override
	public final String toString() {
		return "fh " + NameMapper.formatKey(fieldKey);
	}

}
