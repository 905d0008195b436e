package miteren;

final class PoolItem {
	public int index;
	public int type;
	public int intValue;
	public long value;
	public int flags;
	public String owner;
	public String memberName;
	public String descriptor;
	public PoolItem link;

	public PoolItem() {
	}

	public PoolItem(int index) {
		this.index = index;
	}

	/**
	 * Copies every field except link, so the copy is not chained into the source's list. The
	 * index is replaced.
	 */
	public PoolItem(int index, PoolItem source) {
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
