package miteren;

final class FrameState {
	public int index;
	public int type;
	public int intValue;
	public long value;
	public int flags;
	public String owner;
	public String memberName;
	public String descriptor;
	public FrameState link;

	public FrameState() {
	}

	public FrameState(int index) {
		this.index = index;
	}

	/**
	 * Copies every field except link, so the copy is not chained into the source's list. The
	 * index is replaced.
	 */
	public FrameState(int index, FrameState source) {
		this.index = index;
		this.type = source.type;
		this.intValue = source.intValue;
		this.value = source.value;
		this.owner = source.owner;
		this.memberName = source.memberName;
		this.descriptor = source.descriptor;
		this.flags = source.flags;
	}
}
