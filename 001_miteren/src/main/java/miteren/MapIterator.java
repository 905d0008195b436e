package miteren;

import java.util.Iterator;

/**
 * Base of the OpenHashMap views' iterators: index is the slot last returned, -1 before the first.
 */
abstract class MapIterator implements Iterator {
	final OpenHashMap map;
	int index = -1;

	MapIterator(OpenHashMap map, byte unused) {
		this.map = map;
	}

	@Override
	public boolean hasNext() {
		for (int slot = index + 1; slot < map.keys.length; slot++) {
			if (map.keys[slot] != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An entry shifted back into the removed slot is visited next, as index steps back one.
	 */
	@Override
	public void remove() {
		if (index < 0 || map.keys[index] == null) {
			throw new IllegalStateException("value already removed, call next first");
		}
		NameMapper.removeSlot(map, index);
		if (map.keys[index] != null) {
			index--;
		}
	}
}
