/*
 * Node for a MULTIANEWARRAY instruction (opcode 197) with its array descriptor and dimension
 * count. remap needs no labels, so it builds a copy from desc and dims and keeps the metadata.
 */
package miteren;

import java.util.Map;

public final class MultiANewArrayInsn extends AbstractNode {
	public MultiANewArrayInsn(String desc, int dims) {
		// accept replays desc and dims through visitMultiANewArrayInsn.
		super(197);
		this.desc = desc;
		this.dims = dims;
	}

	@Override
	public final int getType() {
		return 13;
	}

	@Override
	public final void accept(MethodVisitorBase visitor) {
		visitor.visitMultiANewArrayInsn(desc, dims);
		AsmUtil.acceptAnnotations(this, visitor);
	}

	@Override
	public final AbstractNode remap(Map labels) {
		return AsmUtil.copyMetadata(new MultiANewArrayInsn(desc, dims), this);
	}

	public String desc;

	public int dims;
}
