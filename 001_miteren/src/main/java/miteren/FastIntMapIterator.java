package miteren;

import java.util.Iterator;

abstract class FastIntMapIterator implements Iterator {
	public FastIntMapIterator(FastIntMap collection) {
		this.collection = collection;
		// cursor -1 means not yet positioned; hasNext advances on first use.
		this.lastReturned = -1;
		this.cursor = -1;
	}
	public boolean hasNext()
	{
		if (this.cursor == -1)
		{
			NameMapper.advance(this);
		}
		return this.cursor < this.collection.keys.length;
	}
	public void remove()
	{
		if (this.lastReturned == -1) throw new IllegalStateException("value already removed, call next first");
		// The slot just returned must still hold a key when remove is called.
		if(!assertionsOff && this.collection.keys[this.lastReturned] == this.collection.emptyKey) throw new AssertionError();
		NameMapper.removeAt(this.collection, this.lastReturned);
		// If removeAt leaves a key in the removed slot, lastReturned steps back one before
		// advance, so that key is still returned. Then it resets to -1, so a second remove needs a
		// next first.
		if (this.collection.keys[this.lastReturned] != this.collection.emptyKey)
		{
			this.lastReturned--;
		}
		NameMapper.advance(this);
		this.lastReturned = -1;
	}
	final public FastIntMap collection;
	public int cursor;
	public int lastReturned;
	private static boolean assertionsOff = !FastIntMap.class.desiredAssertionStatus();
}
