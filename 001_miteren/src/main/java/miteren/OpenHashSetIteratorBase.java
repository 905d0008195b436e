package miteren;

import java.util.Iterator;

/**
 * Base of the OpenHashSet iterator: cursor is the next used slot, -1 while not searched, and
 * lastIndex the slot last returned, -1 when there is nothing to remove.
 */
abstract class OpenHashSetIteratorBase implements Iterator {
	final OpenHashSet owner;
	int cursor = -1;
	int lastIndex = -1;

	OpenHashSetIteratorBase(OpenHashSet owner, byte unused) {
		this.owner = owner;
	}

	@Override
	public boolean hasNext() {
		if (cursor == -1) {
			NameMapper.advance(this);
		}
		return cursor < owner.table.length;
	}

	@Override
	public void remove() {
		if (lastIndex == -1) {
			throw new IllegalStateException("value already removed, call next first");
		}
		NameMapper.removeAt(owner, lastIndex);
		// An element shifted back into the slot is still to be visited.
		if (owner.table[lastIndex] != null) {
			lastIndex--;
			NameMapper.advance(this);
			lastIndex = -1;
		}
	}
}
