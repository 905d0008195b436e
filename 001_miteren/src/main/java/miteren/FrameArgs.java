package miteren;

public final class FrameArgs {
	public int x, y, z;
	public int startIndex, endIndex;
	public ChunkData chunkInfo;
	public ChunkSection typeInfo;
	public FrameArgs parent;
	public int refCount;
	public Object payload;
	public int[] intData;
	public FrameArgs next;

	@Override
	public String toString() {
		// Shows identity only, never the field contents.
		return "L" + System.identityHashCode(this);
	}
}
