package miteren;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Entry view of a FastIntMap; each entry holds the boxed key and its value.
 */
final class FastIntMapEntrySet extends AbstractSet {
	private final FastIntMap map;

	FastIntMapEntrySet(FastIntMap map) {
		this.map = map;
	}

	@Override
	public Iterator iterator() {
		return new FastIntMapIterator(map) {
			@Override
			public Object next() {
				if (!hasNext()) {
					throw new NoSuchElementException("no additional elements to fetch");
				}
				lastReturned = cursor;
				cursor = -1;
				return new AbstractMap.SimpleEntry(collection.keys[lastReturned], collection.values[lastReturned]);
			}
		};
	}

	@Override
	public int size() {
		return map.size;
	}
}
