package miteren;

import java.util.Map;

public final class TypeNode extends AbstractNode {
	public LabelRef type;

	@Override
	public final int getType() {
		// Kind 7; accept replays the node as a jump to its label.
		return 7;
	}

	public TypeNode(int opType, LabelRef type) {
		super(opType);
		this.type = type;
	}

	@Override
	public final void accept(BaseVisitor visitor) {
		visitor.visitJumpInsn(this.opcode, NameMapper.resolveLabel(this.type));
		AsmUtil.acceptAnnotations(this, visitor);
	}

	@Override
	public final AbstractNode remap(Map labels) {
		// The label map makes the copy jump to the copied target.
		return AsmUtil.copyMetadata(new TypeNode(this.opcode, NameMapper.remapLabel(this.type, labels)), this);
	}
}
