package miteren;

import java.util.List;
import java.util.Map;

public abstract class AbstractNode {

	public int opcode;
	public List visibleTypeAnnotations;
	public List invisibleTypeAnnotations;
	public AbstractNode next;
	public AbstractNode prev;
	public int index;

	public abstract int getType();

	public abstract void accept(final MethodVisitorBase visitor);

	public abstract AbstractNode remap(final Map map);

	/**
	 * Index -1 marks a node not yet numbered.
	 */
	public AbstractNode(final int opcode) {
		this.opcode = opcode;
		this.index = -1;
	}

}
