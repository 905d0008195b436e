package miteren;

import java.util.Iterator;

/**
 * Base of the ObjectHashSet iterator: index is the slot last returned, -1 before the first.
 */
abstract class IndexedIterator implements Iterator {
	final ObjectHashSet set;
	int index = -1;

	IndexedIterator(ObjectHashSet set, byte unused) {
		this.set = set;
	}

	@Override
	public boolean hasNext() {
		for (int slot = index + 1; slot < set.table.length; slot++) {
			if (set.table[slot] != null) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void remove() {
		if (index < 0 || set.table[index] == null) {
			throw new IllegalStateException("value already removed, call next first");
		}
		NameMapper.removeAt(set, index);
		if (set.table[index] != null) {
			index--;
		}
	}
}
