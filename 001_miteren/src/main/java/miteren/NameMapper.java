package miteren;

/**
 * The transform registry keyed by mapped names, and static helpers for instructions, reflection,
 * collections, GL state and math.
 */
public final class NameMapper {
	private NameMapper() {
	}

	// Transform registry and keys


	// Instruction model


	// Reflection and environment

	/**
	 * The field of that name in the class or its superclasses, made accessible; null when absent,
	 * or an exception when required.
	 */
	public static java.lang.reflect.Field findField(Class type, String name, boolean required) {
		for (Class owner = type; owner != null; owner = owner.getSuperclass()) {
			try {
				java.lang.reflect.Field field = owner.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
			}
		}
		if (required) {
			throw new RuntimeException("missing field " + name + " in " + type.getName());
		}
		return null;
	}

	/**
	 * The first field declared by the class or a superclass whose type is fieldType or a
	 * subtype, made accessible.
	 */
	public static java.lang.reflect.Field findField(Class type, Class fieldType, boolean required) {
		for (Class owner = type; owner != null; owner = owner.getSuperclass()) {
			for (java.lang.reflect.Field field : owner.getDeclaredFields()) {
				if (fieldType.isAssignableFrom(field.getType())) {
					field.setAccessible(true);
					return field;
				}
			}
		}
		if (required) {
			throw new RuntimeException("missing field of type " + fieldType.getName() + " in " + type.getName());
		}
		return null;
	}

	/**
	 * The method declared by the class with those parameter types, made accessible; an exception
	 * when absent.
	 */
	public static java.lang.reflect.Method findMethod(Class type, String name, Class[] parameters) {
		try {
			java.lang.reflect.Method method = type.getDeclaredMethod(name, parameters);
			method.setAccessible(true);
			return method;
		} catch (NoSuchMethodException e) {
			throw new RuntimeException("missing method " + name + " in " + type.getName(), e);
		}
	}

	public static Object getStaticField(Class type, String name) {
		return FcUtil.getField(findField(type, name, true), null);
	}

	public static void setFieldValue(java.lang.reflect.Field field, Object owner, Object value) {
		try {
			field.set(owner, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean readBoolean(java.lang.reflect.Field field, Object owner) {
		try {
			return field.getBoolean(owner);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}


	// Mod compatibility

	/**
	 * True when the mod's class is on the loader that loaded the mod, without loading it.
	 */
	public static boolean isPresent(ModCompat mod) {
		return NameMapper.class.getClassLoader().getResource(mod.className.replace('.', '/') + ".class") != null;
	}

	// Open-addressing collections

	/**
	 * Table length for n entries: the power of two at or above n, at least 2.
	 */
	public static int tableSize(int n) {
		return n <= 2 ? 2 : Integer.highestOneBit(n - 1) << 1;
	}

	/**
	 * Table length that holds n entries under the 10/16 load factor: 16 gives 32.
	 */
	public static int capacityFor(int n) {
		return tableSize((n << 4) / 10 + 1);
	}

	// First probe slot of a hash in a table with the given mask (length - 1).
	private static int probeStart(int hash, int mask) {
		hash *= -1640531527;
		return (hash ^ hash >>> 16) & mask;
	}

	/**
	 * Slot holding the key, or the free slot where it would go; keys are compared by equals.
	 */
	private static int findSlot(Object[] table, Object key) {
		int mask = table.length - 1;
		int index = probeStart(key.hashCode(), mask);
		Object current;
		while ((current = table[index]) != null && !current.equals(key)) {
			index = index + 1 & mask;
		}
		return index;
	}

	public static int findSlot(ObjectHashSet set, Object key) {
		return findSlot(set.table, key);
	}

	public static int findSlot(OpenHashSet set, Object key) {
		return findSlot(set.table, key);
	}

	/**
	 * Keys are compared by identity, matching OpenHashMap.hashCode.
	 */
	public static int findSlot(OpenHashMap map, Object key) {
		Object[] keys = map.keys;
		int mask = keys.length - 1;
		int index = probeStart(System.identityHashCode(key), mask);
		while (keys[index] != null && keys[index] != key) {
			index = index + 1 & mask;
		}
		return index;
	}

	public static int findHashedSlot(IntKeyHashMap map, Object key, int hash) {
		Object[] keys = map.keys;
		int mask = keys.length - 1;
		int index = probeStart(hash, mask);
		while (keys[index] != null && (map.hashes[index] != hash || !keys[index].equals(key))) {
			index = index + 1 & mask;
		}
		return index;
	}

	public static int findSlot(IndexedList list, Object key) {
		Object[] slots = list.slots;
		int mask = slots.length - 1;
		int index = probeStart(java.util.Objects.hashCode(key), mask);
		while (slots[index] != IndexedList.FREE && !java.util.Objects.equals(slots[index], key)) {
			index = index + 1 & mask;
		}
		return index;
	}

	public static int mixHash(Object key, int hash) {
		return key.hashCode() * 31 + hash;
	}

	/**
	 * Empties slot, then moves later entries of the same probe run back into the gap, so no
	 * tombstones are needed. An entry's home slot comes from hashes when given, else from its
	 * identity or equals hash; values and hashes move with their keys.
	 */
	private static void shiftBack(Object[] keys, Object free, int slot, boolean identity, int[] hashes, Object[] values) {
		int mask = keys.length - 1;
		int gap = slot;
		keys[gap] = free;
		if (values != null) {
			values[gap] = null;
		}
		for (int index = gap + 1 & mask; keys[index] != free; index = index + 1 & mask) {
			Object key = keys[index];
			int home = probeStart(hashes != null ? hashes[index] : identity ? System.identityHashCode(key) : java.util.Objects.hashCode(key), mask);
			// The entry stays where it is when its home lies cyclically in (gap, index].
			if (gap <= index ? gap < home && home <= index : gap < home || home <= index) {
				continue;
			}
			keys[gap] = key;
			keys[index] = free;
			if (hashes != null) {
				hashes[gap] = hashes[index];
			}
			if (values != null) {
				values[gap] = values[index];
				values[index] = null;
			}
			gap = index;
		}
	}

	public static boolean removeAt(ObjectHashSet set, int slot) {
		if (set.table[slot] == null) {
			return false;
		}
		shiftBack(set.table, null, slot, false, null, null);
		set.count--;
		return true;
	}

	public static boolean removeAt(OpenHashSet set, int slot) {
		if (set.table[slot] == null) {
			return false;
		}
		shiftBack(set.table, null, slot, false, null, null);
		set.size--;
		return true;
	}

	/**
	 * Removes the entry of a FastIntMap, whose free slots hold defaultValue.
	 */
	public static boolean removeAt(FastIntMap map, int slot) {
		int[] keys = map.keys;
		int free = map.defaultValue;
		if (keys[slot] == free) {
			return false;
		}
		int mask = keys.length - 1;
		int gap = slot;
		keys[gap] = free;
		map.values[gap] = null;
		for (int index = gap + 1 & mask; keys[index] != free; index = index + 1 & mask) {
			int home = probeStart(keys[index], mask);
			if (gap <= index ? gap < home && home <= index : gap < home || home <= index) {
				continue;
			}
			keys[gap] = keys[index];
			keys[index] = free;
			map.values[gap] = map.values[index];
			map.values[index] = null;
			gap = index;
		}
		map.size--;
		return true;
	}

	/**
	 * Returns the value the slot held, null for a free slot.
	 */
	public static Object removeSlot(OpenHashMap map, int slot) {
		if (map.keys[slot] == null) {
			return null;
		}
		Object value = map.values[slot];
		shiftBack(map.keys, null, slot, true, null, map.values);
		map.size--;
		return value;
	}

	public static Object removeSlot(IndexedList list, int slot) {
		if (list.slots[slot] == IndexedList.FREE) {
			return null;
		}
		Object value = list.values[slot];
		shiftBack(list.slots, IndexedList.FREE, slot, false, null, list.values);
		list.size--;
		return value;
	}

	// Doubles the table and puts every entry back in probe order.
	public static void rehash(ObjectHashSet set) {
		Object[] old = set.table;
		set.table = new Object[old.length << 1];
		for (Object key : old) {
			if (key != null) {
				set.table[findSlot(set.table, key)] = key;
			}
		}
	}

	public static void rehash(OpenHashSet set) {
		Object[] old = set.table;
		set.table = new Object[old.length << 1];
		for (Object key : old) {
			if (key != null) {
				set.table[findSlot(set.table, key)] = key;
			}
		}
	}

	public static void rehash(OpenHashMap map) {
		Object[] keys = map.keys;
		Object[] values = map.values;
		map.keys = new Object[keys.length << 1];
		map.values = new Object[keys.length << 1];
		for (int index = 0; index < keys.length; index++) {
			if (keys[index] != null) {
				int slot = findSlot(map, keys[index]);
				map.keys[slot] = keys[index];
				map.values[slot] = values[index];
			}
		}
	}

	public static void rehashHashed(IntKeyHashMap map) {
		Object[] keys = map.keys;
		Object[] values = map.values;
		int[] hashes = map.hashes;
		map.keys = new Object[keys.length << 1];
		map.values = new Object[keys.length << 1];
		map.hashes = new int[keys.length << 1];
		for (int index = 0; index < keys.length; index++) {
			if (keys[index] != null) {
				int slot = findHashedSlot(map, keys[index], hashes[index]);
				map.keys[slot] = keys[index];
				map.values[slot] = values[index];
				map.hashes[slot] = hashes[index];
			}
		}
	}

	public static void rehash(IndexedList list) {
		Object[] slots = list.slots;
		Object[] values = list.values;
		list.slots = new Object[slots.length << 1];
		list.values = new Object[slots.length << 1];
		java.util.Arrays.fill(list.slots, IndexedList.FREE);
		for (int index = 0; index < slots.length; index++) {
			if (slots[index] != IndexedList.FREE) {
				int slot = findSlot(list, slots[index]);
				list.slots[slot] = slots[index];
				list.values[slot] = values[index];
			}
		}
	}

	// First used slot from start on, or length when there is none.
	private static int nextUsed(Object[] slots, Object free, int start) {
		while (start < slots.length && slots[start] == free) {
			start++;
		}
		return start;
	}

	// Each advance moves the iterator's search position to the next used slot after the last one
	// returned; the index-only iterators throw when none is left.
	public static void advance(TableIterator iterator) {
		iterator.next = nextUsed(iterator.table.keys, null, iterator.current + 1);
	}

	public static void advance(AbstractMapIterator iterator) {
		iterator.cursor = nextUsed(iterator.owner.table, null, iterator.lastIndex + 1);
	}

	public static void advance(PackedArrayIterator iterator) {
		iterator.nextIndex = nextUsed(iterator.owner.slots, IndexedList.FREE, iterator.lastIndex + 1);
	}

	public static void advance(ArrayIterator3 iterator) {
		int[] keys = iterator.collection.keys;
		int index = iterator.lastReturned + 1;
		while (index < keys.length && keys[index] == iterator.collection.defaultValue) {
			index++;
		}
		iterator.cursor = index;
	}

	public static void advance(MapIterator iterator) {
		if ((iterator.index = nextUsed(iterator.map.keys, null, iterator.index + 1)) >= iterator.map.keys.length) {
			throw new java.util.NoSuchElementException("no additional elements to fetch");
		}
	}

	public static void advance(IndexedIterator iterator) {
		if ((iterator.index = nextUsed(iterator.set.table, null, iterator.index + 1)) >= iterator.set.table.length) {
			throw new java.util.NoSuchElementException("no additional elements to fetch");
		}
	}


	// GL state


	// Math


}
