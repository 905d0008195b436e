package miteren;

import java.util.Map;

public final class MultiANewArrayInsn extends AbstractNode {
	public MultiANewArrayInsn(String text, int index2) {
		// accept replays text and index2 through visitMultiANewArrayInsn.
		super(197);
		this.text = text;
		this.index2 = index2;
	}

	@Override
	public final int getType() {
		return 13;
	}

	@Override
	public final void accept(MethodVisitorBase visitor) {
		visitor.visitMultiANewArrayInsn(text, index2);
		AsmUtil.acceptAnnotations(this, visitor);
	}

	@Override
	public final AbstractNode remap(Map labels) {
		// There are no labels to remap, so the copy just repeats both fields.
		return AsmUtil.copyMetadata(new MultiANewArrayInsn(text, index2), this);
	}

	public String text;

	public int index2;
}
