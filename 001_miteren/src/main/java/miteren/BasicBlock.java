package miteren;

/**
 * Instructions run from head to tail, with the successor blocks beside them.
 */
public final class BasicBlock {

	public AbstractNode head,tail;
	public AbstractNode[] successors;
	public int size;

}
