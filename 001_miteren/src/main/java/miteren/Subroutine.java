package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * access has one slot per local variable and callers starts with the given jump. The no-argument
 * constructor leaves every field null.
 */
final class Subroutine
{
	public Subroutine(LabelRef start, int maxLocals, JumpInsn caller)
	{
		this.start = start;
		access = new boolean[maxLocals];
		callers = new ArrayList();
		callers.add(caller);
	}

	public Subroutine() { }

	public LabelRef start;
	public List callers;
	public boolean[] access;
}
