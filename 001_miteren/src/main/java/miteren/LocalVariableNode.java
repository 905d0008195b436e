package miteren;

/**
 * A local variable's name, types and the label range where slot index holds it.
 */
public final class LocalVariableNode {

	public String name;
	public String desc;
	public String signature;
	public LabelRef start;
	public LabelRef end;
	public int index;

	public LocalVariableNode(String name, String desc, String signature, LabelRef start, LabelRef end, int index) {
		this.name = name;
		this.desc = desc;
		this.signature = signature;
		this.start = start;
		this.end = end;
		this.index = index;
	}
}
