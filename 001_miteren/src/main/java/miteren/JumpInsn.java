/*
 * Jump instruction node holding an opcode and a target label. accept replays it to a visitor with
 * the label resolved, then its annotations. remap copies it with the label swapped through the
 * given map and the metadata kept.
 */
package miteren;

import java.util.Map;

public final class JumpInsn extends AbstractNode {
	public LabelRef label;

	@Override
	public final int getType() {
		return 7;
	}

	public JumpInsn(int opcode, LabelRef label) {
		super(opcode);
		this.label = label;
	}

	@Override
	public final void accept(MethodVisitorBase visitor) {
		visitor.visitJumpInsn(this.opcode, NameMapper.resolveLabel(this.label));
		AsmUtil.acceptAnnotations(this, visitor);
	}

	@Override
	public final AbstractNode remap(Map labels) {
		return AsmUtil.copyMetadata(new JumpInsn(this.opcode, NameMapper.remapLabel(this.label, labels)), this);
	}
}
