package miteren;

import java.util.Map;

/**
 * A position in the instruction list that jumps, handlers, line numbers and local variables refer
 * to. Its label is made when the list is first replayed.
 */
public class LabelRef extends AbstractNode {

	public CodeLabel label;

	public LabelRef() {
		super(-1);
	}

	@Override
	public final int getType() {
		return 8;
	}

	@Override
	public final void accept(MethodVisitorBase visitor) {
		visitor.visitLabel(NameMapper.resolveLabel(this));
	}

	@Override
	public final AbstractNode remap(Map labels) {
		return (LabelRef) labels.get(this);
	}
}
