package miteren;

/**
 * A compiled display list as the client side knows it: the context it was compiled in, holding the
 * state the list leaves behind and, in its ListCompileRecord, which parts of it the list set.
 */
public class DisplayList {
	public static final DisplayList EMPTY = new DisplayList();

	public GlContext state;
}
