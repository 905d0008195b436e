/*
 * Open-addressed map like OpenHashMap, except the caller passes each key's hash with every call.
 * The hash is kept in a third parallel array, hashes, and findHashedSlot and rehashHashed receive
 * it; a null key marks an empty slot, and the table grows once size exceeds loadFactor sixteenths
 * of its length.
 */
package miteren;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final public class PrehashedHashMap implements PrehashedMap {
	public PrehashedHashMap() {
		// Starts from a requested size of 16; a 16-slot table rehashes on the 11th key.
		int realCapacity = NameMapper.tableSize(16);
		this.loadFactor = 10;
		this.keys = new Object[realCapacity];
		this.hashes = new int[realCapacity];
		this.values = new Object[realCapacity];
	}

	@SuppressWarnings("unchecked")
	public Object put(Object key, int keyHash, Object value) {
		if (key == null) throw new IllegalArgumentException("invalid key: " + key);
		// The index holds this key or is the empty slot where it goes; on insert the caller's hash
		// is stored beside the key so equals and hashCode reuse it.
		int index = NameMapper.findHashedSlot(this, key, keyHash);
		if (this.keys[index] == null) {
			this.values[index] = value;
			this.keys[index] = key;
			this.hashes[index] = keyHash;
			++this.size;
			if (this.size > this.keys.length * this.loadFactor / 16) NameMapper.rehashHashed(this);
			return null;
		} else {
			Object prev = this.values[index];
			this.values[index] = value;
			return prev;
		}
	}

	@SuppressWarnings("unchecked")
	public Object get(Object key, int keyHash) {
		// Null keys are never stored; an absent key lands on an empty slot whose value is null.
		if (key == null) return null;
		int index = NameMapper.findHashedSlot(this, key, keyHash);
		return this.values[index];
	}

	@SuppressWarnings("unchecked")
	public int size() {
		return this.size;
	}

	public Set entrySet() {
		return new PrehashedEntrySet(this);
	}

	@SuppressWarnings("unchecked")
	public boolean equals(Object o) {
		if (o == this) return true;
		else if (this.size == 0) {
			if (o instanceof Map && ((Map) o).isEmpty()) return true;
			return false;
		} else if (o instanceof PrehashedHashMap) {
			PrehashedHashMap that = (PrehashedHashMap) o;
			if (that.size != this.size) return false;
			Object[] keys = this.keys, values = this.values;
			Object[] thatKeys = that.keys, thatValues = that.values;
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] == null) continue;
				// Looks our key up in the other table with our stored hash, so both maps must have
				// been filled with the same hash for equal keys.
				int j = NameMapper.findHashedSlot(that, keys[i], this.hashes[i]);
				if (thatKeys[j] == null) return false;
				if (values[i] != thatValues[j] && (values[i] == null || !values[i].equals(thatValues[j])))
					return false;
			}
			return true;
		} else if (o instanceof PrehashedMap) {
			// Other PrehashedMap types compare by entry sets; any other object is unequal unless
			// both maps are empty.
			PrehashedMap that = (PrehashedMap) o;
			if (that.size() != this.size) return false;
			else return entrySet().equals(that.entrySet());
		} else return false;
	}

	public int hashCode() {
		if (this.size == 0) return Collections.emptyMap().hashCode();
		int h = 0;
		for (int i = 0; i < this.keys.length; i++) {
			Object key;
			if ((key = this.keys[i]) == null) continue;
			Object value = this.values[i];
			// Each entry XORs in a mix of its key and stored hash, then its value's hashCode, so
			// slot order does not affect the result.
			int hashCode = NameMapper.mixHash(key, this.hashes[i]);
			h = h ^ hashCode;
			if (value != null) {
				hashCode = value.hashCode();
				h = h ^ hashCode;
			}
		}
		return h;
	}

	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append('{');
		Iterator it = entrySet().iterator();
		while (it.hasNext()) {
			PrehashedEntry e = (PrehashedEntry)it.next();
			if (ret.length() > 1) ret.append(", ");
			ret.append(e.getKey());
			// Entries print as key/hash=value, for example {k/5=v}.
			ret.append('/');
			ret.append(e.getHash());
			ret.append('=');
			ret.append(e.getValue());
		}
		ret.append('}');
		return ret.toString();
	}

	final public static Object nullSentinel = null;
	// load factor in sixteenths
	private int loadFactor;
	public Object[] keys;
	public Object[] values;
	public int size;
	public int[] hashes;
}
