/*
 * Open-addressing hash set that stores elements directly in table, with null marking an empty
 * slot, so null can never be an element. Lookups and inserts go through NameMapper.findSlot, which
 * gives the slot holding an element or the empty slot where it would go. Deletion goes through
 * NameMapper.removeAt and growth through NameMapper.rehash.
 */
package miteren;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class OpenHashSet implements Set {
	public Object[] table;

	public int size;

	/**
	 * Load factor in sixteenths: 10 means the table grows once more than ten sixteenths of its
	 * slots are full.
	 */
	private int loadFactor;

	private OpenHashSet() {
		int capacity = NameMapper.capacityFor(16);
		loadFactor = 10;
		table = new Object[capacity];
	}

	public OpenHashSet(byte b) {
		this();
	}

	public static final Object EMPTY = null;

	@Override
	public final int size() {
		return size;
	}

	@Override
	public final boolean isEmpty() {
		if (size == 0)
			return true;
		return false;
	}

	@Override
	public final Object[] toArray(Object[] target) {
		if (target.length < size)
			target = (Object[]) Array.newInstance(target.getClass().getComponentType(), size);

		int count = 0;
		Object[] array = table;
		int arrayLength = array.length;
		for (int index = 0; index < arrayLength; ++index) {
			Object element;
			if ((element = array[index]) != null) {
				target[count] = element;
				++count;
			}
		}
		assert count == size;

		// A larger target gets a null right after the last element, as the Collection contract
		// asks.
		if (target.length > size)
			target[size] = null;

		return target;
	}

	@Override
	public final Iterator iterator() {
		return new ArrayElementIterator(this, (byte) 0);
	}

	@Override
	public final void clear() {
		Arrays.fill(table, EMPTY);
		size = 0;
	}

	@Override
	public final String toString() {
		StringBuilder builder;
		(builder = new StringBuilder()).append('[');
		for (Object e : this) {
			if (builder.length() > 1)
				builder.append(", ");
			builder.append(e);
		}
		builder.append(']');
		return builder.toString();
	}

	@Override
	public final boolean containsAll(Collection collection) {
		for (Iterator it = collection.iterator(); it.hasNext();) {
			Object element = it.next();
			if (!this.contains(element)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public final boolean addAll(Collection collection) {
		boolean changed = false;

		Iterator it;
		for (it = collection.iterator(); it.hasNext(); changed |= this.add(it.next())) {
			;
		}

		return changed;
	}

	@Override
	public final boolean removeAll(Collection collection) {
		boolean changed = false;

		Iterator it;
		for (it = collection.iterator(); it.hasNext(); changed |= this.remove(it.next())) {
			;
		}

		return changed;
	}

	@Override
	public final boolean retainAll(Collection collection) {
		boolean changed = false;
		int slot;
		Iterator it;
		Object element;
		Object removed;
		// For a large collection that is not a Set, each of its elements is looked up once in this
		// table, instead of calling its contains once per slot.
		if (!(collection instanceof Set) && collection.size() >= 20) {
			// mark the slots to keep first, then remove the unmarked elements
			boolean[] keep = new boolean[this.table.length];

			it = collection.iterator();

			while (it.hasNext()) {
				element = it.next();
				// For an element not in the set, findSlot returns an empty slot, so marking it
				// keeps nothing extra.
				slot = NameMapper.findSlot(this, element);
				keep[slot] = true;
			}

			// Removals wait until all marks are set, because removing may move elements and leave
			// the marked slots stale.
			Object[] toRemove = new Object[this.table.length];

			int removeCount = 0;
			int i;
			for (i = 0; i < this.table.length; ++i) {
				Object current = this.table[i];

				if (current != null) {
					if (!keep[i]) {
						toRemove[removeCount] = current;
						++removeCount;
					}
				}
			}

			changed = removeCount > 0;

			for (i = 0; i < removeCount; ++i) {
				removed = toRemove[i];
				this.remove(removed);
			}
		} else {
			for (slot = 0; slot < this.table.length; ++slot) {
				removed = this.table[slot];

				if (removed != null && !collection.contains(removed)) {
					changed = true;
					NameMapper.removeAt(this, slot);
					// another element may have moved into this slot
					if (this.table[slot] != null) {
						// Stepping back makes the loop test the moved element too.
						--slot;
					}
				}
			}
		}

		return changed;
	}

	@Override
	public final boolean contains(Object key) {
		// null is never stored, so it is reported absent without a lookup.
		if (key == null)
			return false;

		int idx = NameMapper.findSlot(this, key);

		if (table[idx] != EMPTY)
			return true;

		return false;
	}

	@Override
	public final boolean add(Object key) {
		int idx;
		if (key == EMPTY)
			throw new IllegalArgumentException("invalid key: " + key);
		idx = NameMapper.findSlot(this, key);
		if (table[idx] == EMPTY) {
			table[idx] = key;
			size++;
			// With 32 slots the limit is 32 * 10 / 16 = 20, so the 21st element triggers a rehash.
			if (size > table.length * loadFactor / 16)
				NameMapper.rehash(this);
			return true;
		}
		return false;
	}

	@Override
	public final boolean remove(Object key) {
		int idx;
		if (key == EMPTY)
			return false;
		idx = NameMapper.findSlot(this, key);
		// removeAt reports whether the slot held an element, so an absent key gives false.
		return (NameMapper.removeAt(this, idx));
	}

	@Override
	public final Object[] toArray() {
		return toArray(new Object[size]);
	}
}
