package miteren;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Live key view of an OpenHashMap.
 */
final class OpenHashMapKeySet extends AbstractSet {
	private final OpenHashMap map;

	OpenHashMapKeySet(OpenHashMap map) {
		this.map = map;
	}

	@Override
	public int size() {
		return map.size;
	}

	@Override
	public boolean contains(Object key) {
		return map.containsKey(key);
	}

	@Override
	public Iterator iterator() {
		return new MapIterator(map, (byte) 0) {
			@Override
			public Object next() {
				NameMapper.advance(this);
				return map.keys[index];
			}
		};
	}
}
