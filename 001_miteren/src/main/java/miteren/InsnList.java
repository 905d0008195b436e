package miteren;

/**
 * Instructions run from head to tail; cache holds them by index until the list changes.
 */
public final class InsnList {

	public AbstractNode head,tail;
	public AbstractNode[] cache;
	public int size;

}
