package miteren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FrameSpec extends LocalVariable {

	public List localTypes,stackTypes,lineNumbers;

	/**
	 * Copies the arrays into mutable lists; null arrays throw NullPointerException. Line numbers
	 * are boxed.
	 */
	public FrameSpec(final int type, final FrameDescriptor path, final LabelRef[] locals, final LabelRef[] stack, final int[] lines, final String desc) {
		super(type,path,desc,(byte) 0);
		this.localTypes = new ArrayList(locals.length);
		this.localTypes.addAll(Arrays.asList(locals));
		this.stackTypes = new ArrayList(stack.length);
		this.stackTypes.addAll(Arrays.asList(stack));
		this.lineNumbers = new ArrayList(lines.length);
		for (final int line : lines)
			lineNumbers.add(Integer.valueOf(line));
	}

}
