package miteren;

import java.util.Map;

/**
 * BIPUSH, SIPUSH or NEWARRAY with its operand.
 */
public final class IntInsn extends AbstractNode {

	public int operand;

	public IntInsn(int opcode, int operand) {
		super(opcode);
		this.operand = operand;
	}

	@Override
	public final int getType() {
		return 1;
	}

	@Override
	public final void accept(MethodVisitorBase visitor) {
		visitor.visitIntInsn(this.opcode, this.operand);
		AsmUtil.acceptAnnotations(this, visitor);
	}

	@Override
	public final AbstractNode remap(Map labels) {
		return AsmUtil.copyMetadata(new IntInsn(this.opcode, this.operand), this);
	}
}
