package miteren;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Entry view of a PrehashedHashMap; entries are PrehashedEntry.
 */
final class PrehashedEntrySet extends AbstractSet {
	private final PrehashedHashMap map;

	PrehashedEntrySet(PrehashedHashMap map) {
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
