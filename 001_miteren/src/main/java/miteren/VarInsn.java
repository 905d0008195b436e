package miteren;

import java.util.Map;

/**
 * A load, store or RET of a local variable slot.
 */
public final class VarInsn extends AbstractNode {

	public int var;

	public VarInsn(int opcode, int var) {
		super(opcode);
		this.var = var;
	}

	@Override
	public final int getType() {
		return 2;
	}

	@Override
	public final void accept(MethodVisitorBase visitor) {
		visitor.visitVarInsn(this.opcode, this.var);
		AsmUtil.acceptAnnotations(this, visitor);
	}

	@Override
	public final AbstractNode remap(Map labels) {
		return AsmUtil.copyMetadata(new VarInsn(this.opcode, this.var), this);
	}
}
