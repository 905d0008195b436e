package miteren;

/**
 * The types in the local variables and on the stack before an instruction, one entry per slot
 * in the stack map form: a descriptor, or 0 (top) for an empty or second slot.
 */
public final class Frame {

	public Object[] locals;
	public Object[] stack;

	public Frame(Object[] locals, Object[] stack) {
		this.locals = locals;
		this.stack = stack;
	}
}
