package miteren;

import java.util.AbstractMap;

final class EntryIterator2 extends MapIterator {
	private EntryIterator2(OpenHashMap map) {
		super(map, (byte) 0);
	}

	public EntryIterator2(OpenHashMap map, byte b) {
		this(map);
	}

	@Override
	public final Object next() {
		// Moves index to the next filled slot; the returned entry is immutable, so setValue
		// throws.
		NameMapper.advance(this);
		Object key = map.keys[this.index];
		return new AbstractMap.SimpleImmutableEntry(key, map.values[this.index]);
	}
}
