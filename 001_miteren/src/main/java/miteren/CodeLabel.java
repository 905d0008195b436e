/*
 * Plain mutable label record whose fields are all public and set by other code; toString prints
 * "L" plus the identity hash.
 */
package miteren;

public final class CodeLabel {
	public int x, y, z;
	public int startIndex, endIndex;
	public WriterFrame chunkInfo;
	public Edge typeInfo;
	public CodeLabel parent;
	public int refCount;
	public Object payload;
	public int[] intData;
	public CodeLabel next;

	@Override
	public String toString() {
		return "L" + System.identityHashCode(this);
	}
}
