package miteren;

import java.util.Comparator;

/**
 * Property orders of StateContainer: the properties array and the keys of its property maps, both
 * by name.
 */
final class PropertyComparator {
	static final Comparator ARRAY_ORDER = new PropertyNameComparator();
	static final Comparator KEY_ORDER = ARRAY_ORDER;
}
