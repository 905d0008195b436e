package miteren;

import java.util.Map;

/**
 * IINC: adds incr to the int in local var.
 */
public final class IincInsn extends AbstractNode {

	public int var;
	public int incr;

	public IincInsn(int var, int incr) {
		super(132);
		this.var = var;
		this.incr = incr;
	}

	@Override
	public final int getType() {
		return 10;
	}

	@Override
	public final void accept(MethodVisitorBase visitor) {
		visitor.visitIincInsn(this.var, this.incr);
		AsmUtil.acceptAnnotations(this, visitor);
	}

	@Override
	public final AbstractNode remap(Map labels) {
		return AsmUtil.copyMetadata(new IincInsn(this.var, this.incr), this);
	}
}
