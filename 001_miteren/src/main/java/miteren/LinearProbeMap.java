package miteren;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Open-addressing map with equals lookup: keys in slots, FREE marking an empty slot, so null can
 * be a key; values in the parallel values array.
 */
public final class LinearProbeMap extends AbstractMap {
	public static final Object FREE = new Object();
	public Object[] slots;
	public Object[] values;
	public int size;

	public LinearProbeMap() {
		this(10);
	}

	public LinearProbeMap(int expectedSize) {
		int capacity = NameMapper.capacityFor(Math.max(expectedSize, 1));
		this.slots = new Object[capacity];
		this.values = new Object[capacity];
		Arrays.fill(this.slots, FREE);
	}

	@Override
	public int size() {
		return size;
	}

	@Override
	public boolean containsKey(Object key) {
		return slots[NameMapper.findSlot(this, key)] != FREE;
	}

	@Override
	public Object get(Object key) {
		return values[NameMapper.findSlot(this, key)];
	}

	@Override
	public Object put(Object key, Object value) {
		int slot = NameMapper.findSlot(this, key);
		Object previous = values[slot];
		values[slot] = value;
		if (slots[slot] == FREE) {
			slots[slot] = key;
			// Same threshold as the other tables: grows once size passes length * 10 / 16.
			if (++size > slots.length * 10 / 16) {
				NameMapper.rehash(this);
			}
		}
		return previous;
	}

	@Override
	public Object remove(Object key) {
		return NameMapper.removeSlot(this, NameMapper.findSlot(this, key));
	}

	@Override
	public void clear() {
		Arrays.fill(slots, FREE);
		Arrays.fill(values, null);
		size = 0;
	}

	@Override
	public Set entrySet() {
		return new AbstractSet() {
			@Override
			public Iterator iterator() {
				return new LinearProbeMapIterator(LinearProbeMap.this, (byte) 0) {
					@Override
					public Object next() {
						if (!hasNext()) {
							throw new NoSuchElementException("no additional elements to fetch");
						}
						final int slot = lastIndex = nextIndex;
						nextIndex = -1;
						return new SimpleEntry(slots[slot], values[slot]) {
							@Override
							public Object setValue(Object value) {
								values[slot] = value;
								return super.setValue(value);
							}
						};
					}
				};
			}

			@Override
			public int size() {
				return size;
			}
		};
	}
}
