package miteren;

import java.util.Map;
import java.util.Objects;

/**
 * Entry of a PrehashedHashMap with its stored hash; setValue writes the slot it was read from.
 */
final class PrehashedEntry implements Map.Entry {
	private final PrehashedHashMap map;
	private final int slot;
	private final Object key;
	private final int hash;
	private Object value;

	PrehashedEntry(EntryIterator iterator, Object key, int hash, Object value) {
		this.map = iterator.table;
		this.slot = iterator.current;
		this.key = key;
		this.hash = hash;
		this.value = value;
	}

	@Override
	public Object getKey() {
		return key;
	}

	public int getHash() {
		return hash;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public Object setValue(Object value) {
		Object previous = this.value;
		map.values[slot] = this.value = value;
		return previous;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PrehashedEntry)) {
			return false;
		}
		PrehashedEntry entry = (PrehashedEntry) o;
		return hash == entry.hash && key.equals(entry.key) && Objects.equals(value, entry.value);
	}

	@Override
	public int hashCode() {
		return NameMapper.mixHash(key, hash) ^ Objects.hashCode(value);
	}
}
