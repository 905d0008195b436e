package miteren;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Entry view of an IntKeyHashMap; entries are MapEntry2.
 */
final class IntMapEntrySet extends AbstractSet {
	private final IntKeyHashMap map;

	IntMapEntrySet(IntKeyHashMap map) {
		this.map = map;
	}

	@Override
	public Iterator iterator() {
		return new EntryIterator(map, (byte) 0);
	}

	@Override
	public int size() {
		return map.size;
	}
}
