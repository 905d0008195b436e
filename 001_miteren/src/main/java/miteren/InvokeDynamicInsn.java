package miteren;

import java.util.Map;

/**
 * INVOKEDYNAMIC with its bootstrap method and arguments.
 */
public final class InvokeDynamicInsn extends AbstractNode {

	public String name;
	public String desc;
	public MemberRef bsm;
	public Object[] bsmArgs;

	public InvokeDynamicInsn(String name, String desc, MemberRef bsm, Object... bsmArgs) {
		super(186);
		this.name = name;
		this.desc = desc;
		this.bsm = bsm;
		this.bsmArgs = bsmArgs;
	}

	@Override
	public final int getType() {
		return 6;
	}

	@Override
	public final void accept(MethodVisitorBase visitor) {
		visitor.visitInvokeDynamicInsn(this.name, this.desc, this.bsm, this.bsmArgs);
		AsmUtil.acceptAnnotations(this, visitor);
	}

	@Override
	public final AbstractNode remap(Map labels) {
		return AsmUtil.copyMetadata(new InvokeDynamicInsn(this.name, this.desc, this.bsm, this.bsmArgs), this);
	}
}
