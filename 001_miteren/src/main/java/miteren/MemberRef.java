package miteren;

public final class MemberRef {

	public final int opcode;
	public final String owner,desc,name;
	public final boolean isInterface;

	/**
	 * Consistent with equals: it uses the same five fields.
	 */
	@Override
	final public int hashCode() {
		return opcode + (isInterface ? 1 << 6 : 0) + owner.hashCode() * name.hashCode() * desc.hashCode();
	}

	@Override
	final public boolean equals(final Object obj) {
		if (obj == this) return true;
		if (!(obj instanceof MemberRef)) return false;
		final MemberRef memberRef = (MemberRef) obj;
		return !(opcode != memberRef.opcode || isInterface != memberRef.isInterface || !owner.equals(memberRef.owner)
				|| !name.equals(memberRef.name) || !desc.equals(memberRef.desc));
	}

	public MemberRef(final int opcode, final String owner, final String name, final String desc, final boolean iface) {
		this.opcode = opcode;
		this.owner = owner;
		this.name = name;
		this.desc = desc;
		isInterface = iface;
	}

	@Override
	final public String toString() {
		return owner + '.' + name + desc + " (" + opcode + (isInterface ? " itf" : "") + ')';
	}

}
