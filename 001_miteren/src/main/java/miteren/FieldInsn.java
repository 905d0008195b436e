package miteren;

import java.util.Map;

/**
 * GETSTATIC, PUTSTATIC, GETFIELD or PUTFIELD.
 */
public final class FieldInsn extends AbstractNode {

	public String owner;
	public String name;
	public String descriptor;

	public FieldInsn(int opcode, String owner, String name, String descriptor) {
		super(opcode);
		this.owner = owner;
		this.name = name;
		this.descriptor = descriptor;
	}

	@Override
	public final int getType() {
		return 4;
	}

	@Override
	public final void accept(MethodVisitorBase visitor) {
		visitor.visitFieldInsn(this.opcode, this.owner, this.name, this.descriptor);
		AsmUtil.acceptAnnotations(this, visitor);
	}

	@Override
	public final AbstractNode remap(Map labels) {
		return AsmUtil.copyMetadata(new FieldInsn(this.opcode, this.owner, this.name, this.descriptor), this);
	}
}
