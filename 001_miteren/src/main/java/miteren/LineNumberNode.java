package miteren;

import java.util.Map;

/**
 * The source line that starts at a label.
 */
public final class LineNumberNode extends AbstractNode {

	public int line;
	public LabelRef start;

	public LineNumberNode(int line, LabelRef start) {
		super(-1);
		this.line = line;
		this.start = start;
	}

	@Override
	public final int getType() {
		return 15;
	}

	@Override
	public final void accept(MethodVisitorBase visitor) {
		visitor.visitLineNumber(this.line, NameMapper.resolveLabel(this.start));
	}

	@Override
	public final AbstractNode remap(Map labels) {
		return new LineNumberNode(this.line, NameMapper.remapLabel(this.start, labels));
	}
}
