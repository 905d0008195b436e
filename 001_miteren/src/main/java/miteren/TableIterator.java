package miteren;

import java.util.Iterator;

/**
 * Base of the PrehashedHashMap iterator: next is the next used slot, -1 while not searched, and
 * current the slot last returned.
 */
abstract class TableIterator implements Iterator {
	final PrehashedHashMap table;
	int next = -1;
	int current = -1;

	TableIterator(PrehashedHashMap table, byte unused) {
		this.table = table;
	}

	@Override
	public boolean hasNext() {
		if (next == -1) {
			NameMapper.advance(this);
		}
		return next < table.keys.length;
	}
}
