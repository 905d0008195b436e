package miteren;

import java.util.HashMap;

/**
 * The display-list name table, shared by a context and the contexts compiling lists from it: a
 * known name maps to its DisplayList, or to DisplayList.EMPTY until a list is compiled under it.
 */
public class DisplayListTable {
	final HashMap lists = new HashMap();
}
