package miteren;

import java.util.Map;

/**
 * INVOKEVIRTUAL, INVOKESPECIAL, INVOKESTATIC or INVOKEINTERFACE; isInterface tells whether owner
 * is an interface.
 */
public final class MethodInsn extends AbstractNode {

	public String owner;
	public String name;
	public String desc;
	public boolean isInterface;

	public MethodInsn(int opcode, String owner, String name, String desc, boolean isInterface) {
		super(opcode);
		this.owner = owner;
		this.name = name;
		this.desc = desc;
		this.isInterface = isInterface;
	}

	@Override
	public final int getType() {
		return 5;
	}

	@Override
	public final void accept(MethodVisitorBase visitor) {
		visitor.visitMethodInsn(this.opcode, this.owner, this.name, this.desc, this.isInterface);
		AsmUtil.acceptAnnotations(this, visitor);
	}

	@Override
	public final AbstractNode remap(Map labels) {
		return AsmUtil.copyMetadata(new MethodInsn(this.opcode, this.owner, this.name, this.desc, this.isInterface), this);
	}
}
