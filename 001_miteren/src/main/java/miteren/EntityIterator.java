package miteren;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks an EntityTrackingSet's items, then living, then other entities; remove takes the entity
 * last returned out of the set.
 */
final class EntityIterator implements Iterator {
	private final EntityTrackingSet set;
	private final Object[] entities;
	private int index;

	EntityIterator(EntityTrackingSet set) {
		this.set = set;
		this.entities = set.toArray();
	}

	public boolean hasNext() {
		return index < entities.length;
	}

	public Object next() {
		if (index >= entities.length) {
			throw new NoSuchElementException();
		}
		return entities[index++];
	}

	public void remove() {
		if (index == 0 || !set.remove(entities[index - 1])) {
			throw new IllegalStateException();
		}
	}
}
