/*
 * Map with open addressing over two parallel arrays, keys and values, where a null key marks an
 * empty slot, so put rejects null keys and lookups ignore them. Probing, table sizing, growth and
 * removal are done by NameMapper helpers; findSlot returns either the slot holding the key or the
 * empty slot where it would go, which is why get can read values at that index directly. put grows
 * the table once size exceeds loadFactor sixteenths of its length.
 */
package miteren;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final public class OpenHashMap implements Map {
	public OpenHashMap() {
		this(10);
	}

	/**
	 * At least 1 is asked for because the private constructor rejects 0, so an empty source map
	 * still works.
	 */
	public OpenHashMap(Map m) {
		this(Math.max(m.size(), 1));
		putAll(m);
	}

	/**
	 * The byte argument is ignored; this behaves exactly like the int constructor.
	 */
	public OpenHashMap(int initialCapacity, byte unused) {
		this(initialCapacity);
	}

	@SuppressWarnings("unchecked")
	private OpenHashMap(int initialCapacity) {
		if (initialCapacity <= 0) throw new IllegalArgumentException("initialCapacity has to be at least 1");   //Enforce at least 1 capacity
		// Scales the request by 16/10 with ceiling division so that many entries stay under the
		// load factor: 10 gives (160 + 9) / 10 = 16, which tableSize then turns into the array
		// length.
		int realCapacity = NameMapper.tableSize(((initialCapacity << 4) + 10 - 1) / 10);
		this.loadFactor = 10;
		this.keys = new Object[realCapacity];
		this.values = new Object[realCapacity];
	}

	/**
	 * Both arrays are wiped so dropped entries release their keys and values; the table keeps its
	 * current length.
	 */
	@SuppressWarnings("unchecked")
	final public void clear() {
		Arrays.fill(this.keys, null);
		Arrays.fill(this.values, null);
		this.size = 0;
	}

	final public boolean containsValue(Object value) {
		if (value != null) {
			for (Object x : this.values)
				if (value.equals(x)) return true;
		} else {
			// Empty slots also hold null values, so a null value only counts in a slot whose key
			// is present.
			for (int i = 0; i < this.values.length; i++)
				if (this.values[i] == null && this.keys[i] != null) return true;
		}
		return false;
	}

	final public Set keySet() {
		return new OpenHashMapKeySet(this);
	}

	final public Set entrySet() {
		return new MapEntrySet(this, (byte) 0);
	}

	@SuppressWarnings("unchecked")
	final public Object get(Object o) {
		// A null key is never stored, so it maps to nothing.
		if (o == null) return null;
		int i = NameMapper.findSlot(this, o);
		return this.values[i];
	}

	@SuppressWarnings("unchecked")
	final public Object put(Object key, Object value) {
		if (key == null) throw new IllegalArgumentException("invalid key: " + key);
		int index = NameMapper.findSlot(this, key);
		// An empty slot means the key is absent and is inserted here; otherwise only the value is
		// replaced and size stays the same.
		if (this.keys[index] == null) {
			this.values[index] = value;
			this.keys[index] = key;
			++this.size;
			// With loadFactor 10, a 16-slot table rehashes when the 11th key is added, since 11 >
			// 16 * 10 / 16 = 10.
			if (this.size > this.keys.length * this.loadFactor / 16) NameMapper.rehash(this);
			return null;
		} else {
			// The previous value is returned, so null means either a new key or a key that held
			// null.
			Object prev = this.values[index];
			this.values[index] = value;
			return prev;
		}
	}

	final public void putAll(Map m) {
		Iterator it = m.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry)it.next();
			this.put(e.getKey(), e.getValue());
		}
	}

	@SuppressWarnings("unchecked")
	final public Object remove(Object key) {
		// A missing key is left to removeSlot, which gets the empty slot findSlot found.
		if (key == null) return null;
		int i = NameMapper.findSlot(this, key);
		return NameMapper.removeSlot(this, i);
	}

	final public int size() {
		return this.size;
	}

	final public boolean isEmpty() {
		if (this.size == 0) return true;
		return false;
	}

	@SuppressWarnings("unchecked")
	final public boolean containsKey(Object k) {
		if (k == null) return false;
		int i = NameMapper.findSlot(this, k);

		if (this.keys[i] != null) return true;
		return false;
	}

	final public Collection values() {
		return new OpenHashMapValues(this, (byte) 0);
	}

	final public boolean equals(Object o) {
		if (o == this) return true;
		else if (this.size == 0) {
			// An empty map equals any empty Map, whatever its class.
			if (o instanceof Map && ((Map) o).isEmpty()) return true;
			return false;
		} else if (o instanceof OpenHashMap) {
			OpenHashMap that = (OpenHashMap) o;
			if (that.size() != this.size) return false;
			// Sizes already match, so if every key here is found in the other table with an equal
			// value, both hold the same entries.
			Object[] keys = this.keys, values = this.values;
			Object[] thatKeys = that.keys, thatValues = that.values;
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] == null) continue;
				int j = NameMapper.findSlot(that, keys[i]);
				if (thatKeys[j] == null) return false;
				// Identical references, including both null, match; otherwise a null value here
				// against a non-null value there fails.
				if (values[i] != thatValues[j] && (values[i] == null || !values[i].equals(thatValues[j]))) return false;
			}
			return true;
		} else if (o instanceof Map) {
			Map that = (Map) o;
			if (that.size() != this.size) return false;
			else return entrySet().equals(that.entrySet());
		} else return false;
	}

	@SuppressWarnings("unchecked")
	final public int hashCode() {
		// 0 under the Map contract, the same sum the loop gives for no entries.
		if (this.size == 0) return Collections.emptyMap().hashCode();
		int h = 0;
		for (int i = 0; i < this.keys.length; i++) {
			Object key;
			if ((key = this.keys[i]) == null) continue;
			Object value = this.values[i];
			// As Map.hashCode asks: the sum over entries of the key's hash XOR the value's, so a
			// standard map with the same entries hashes alike.
			int hashCode = key.hashCode();
			if (value != null) {
				hashCode = hashCode ^ value.hashCode();
			}
			h = h + hashCode;
		}
		return h;
	}

	@SuppressWarnings("unchecked")
	final public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append('{');
		Iterator it = entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry)it.next();
			// Length above 1 means an entry already follows the opening brace, so a separator goes
			// first.
			if (ret.length() > 1) ret.append(", ");
			ret.append(e.getKey());
			ret.append('=');
			ret.append(e.getValue());
		}
		ret.append('}');
		return ret.toString();
	}

	final public static Object nullSentinel = null;
	// load factor in sixteenths
	private int loadFactor;
	/**
	 * The value at slot i of values belongs to the key at slot i of keys.
	 */
	public Object[] keys;
	public Object[] values;
	public int size;
}
