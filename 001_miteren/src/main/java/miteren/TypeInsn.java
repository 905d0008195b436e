package miteren;

import java.util.Map;

/**
 * NEW, ANEWARRAY, CHECKCAST or INSTANCEOF with its internal type name.
 */
public final class TypeInsn extends AbstractNode {

	public String desc;

	public TypeInsn(int opcode, String desc) {
		super(opcode);
		this.desc = desc;
	}

	@Override
	public final int getType() {
		return 3;
	}

	@Override
	public final void accept(MethodVisitorBase visitor) {
		visitor.visitTypeInsn(this.opcode, this.desc);
		AsmUtil.acceptAnnotations(this, visitor);
	}

	@Override
	public final AbstractNode remap(Map labels) {
		return AsmUtil.copyMetadata(new TypeInsn(this.opcode, this.desc), this);
	}
}
