package miteren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LocalVariableAnnotation extends TypeAnnotation {

	public List starts,ends,slots;

	/**
	 * Copies the arrays into mutable lists; null arrays throw NullPointerException. Slot indexes
	 * are boxed.
	 */
	public LocalVariableAnnotation(final int typeRef, final AnnotationPath typePath, final LabelRef[] start, final LabelRef[] end, final int[] index, final String desc) {
		super(typeRef,typePath,desc,(byte) 0);
		this.starts = new ArrayList(start.length);
		this.starts.addAll(Arrays.asList(start));
		this.ends = new ArrayList(end.length);
		this.ends.addAll(Arrays.asList(end));
		this.slots = new ArrayList(index.length);
		for (final int slot : index)
			slots.add(Integer.valueOf(slot));
	}

}
