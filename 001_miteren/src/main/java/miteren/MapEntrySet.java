package miteren;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

final class MapEntrySet extends AbstractSet {

	private OpenHashMap map;

	/**
	 * Backed by the map; size and clear go straight through to it.
	 */
	public int size() {
		return this.map.size;
	}

	public void clear() {
		this.map.clear();
	}

	/**
	 * Matches only when the map's value equals the entry's value; a null value matches only a null
	 * entry value.
	 */
	public boolean contains(final Object o) {
		if (o instanceof Map.Entry) {
			final Map.Entry entry = (Map.Entry) o;
			final Object value = this.map.get(entry.getKey());
			if (value == null) return entry.getValue() == null;
			return value.equals(entry.getValue());
		} else return false;
	}

	public boolean remove(final Object o) {
		if (this.contains(o)) {
			this.map.remove(((Map.Entry) o).getKey());
			return true;
		} else return false;
	}

	@Override
	public Iterator iterator() {
		return new OpenHashMapEntryIterator(this.map,(byte) 0);
	}

	private MapEntrySet(final OpenHashMap map) {
		this.map = map;
	}

	public MapEntrySet(final OpenHashMap map, final byte unused) {
		this(map);
	}

}
