package miteren;

final class FrameState {
	public int opcode;
	public int maxLocals;
	public int maxStack;
	public long value;
	public int flags;
	public String owner;
	public String memberName;
	public String descriptor;
	public FrameState link;

	public FrameState() {
	}

	public FrameState(int opcode) {
		this.opcode = opcode;
	}

	/**
	 * Copies every field except link, so the copy is not chained into the source's list. The
	 * opcode is replaced.
	 */
	public FrameState(int opcode, FrameState source) {
		this.opcode = opcode;
		this.maxLocals = source.maxLocals;
		this.maxStack = source.maxStack;
		this.value = source.value;
		this.owner = source.owner;
		this.memberName = source.memberName;
		this.descriptor = source.descriptor;
		this.flags = source.flags;
	}
}
