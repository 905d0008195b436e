/*
 * Iterates an OpenHashMap's entries. next lets NameMapper.advance move index, then returns an
 * immutable key-value snapshot, so setValue on the returned entry throws.
 */
package miteren;

import java.util.AbstractMap;

final class OpenHashMapEntryIterator extends MapIterator {
	private OpenHashMapEntryIterator(OpenHashMap map) {
		super(map, (byte) 0);
	}

	public OpenHashMapEntryIterator(OpenHashMap map, byte b) {
		this(map);
	}

	@Override
	public final Object next() {
		NameMapper.advance(this);
		Object key = map.keys[this.index];
		return new AbstractMap.SimpleImmutableEntry(key, map.values[this.index]);
	}
}
