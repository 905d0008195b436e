package miteren;

import java.util.Iterator;

abstract class PackedArrayIterator implements Iterator
{
    /**
     * nextIndex -1 means not yet positioned, and hasNext advances lazily. lastIndex -1 means there
     * is nothing to remove.
     */
    public int nextIndex;
    public final IndexedList owner;
    public int lastIndex;
    private static boolean assertionsOff;
    
    static {
        assertionsOff = !IndexedList.class.desiredAssertionStatus();
    }
    
    private PackedArrayIterator(final IndexedList owner) {
        this.owner = owner;
        this.lastIndex = -1;
        this.nextIndex = -1;
    }
    
    @Override
    public boolean hasNext() {
        if (this.nextIndex == -1) {
            NameMapper.advance(this);
        }
        // Iteration ends once nextIndex reaches slots.length.
        if (this.nextIndex < this.owner.slots.length) {
            return true;
        }
        return false;
    }
    
    @Override
    public void remove() {
        if (this.lastIndex == -1) {
            throw new IllegalStateException("value already removed, call next first");
        }
        if (!assertionsOff && this.owner.slots[this.lastIndex] == IndexedList.FREE) {
            throw new AssertionError();
        }
        NameMapper.removeSlot(this.owner, this.lastIndex);
        // If the slot holds a value again after removal, step back one and re-advance so that
        // value is still visited. Then remove is blocked until next.
        if (this.owner.slots[this.lastIndex] != IndexedList.FREE) {
            --this.lastIndex;
            NameMapper.advance(this);
            this.lastIndex = -1;
        }
    }
    
    public PackedArrayIterator(final IndexedList list, final byte b) {
        this(list);
    }
}
