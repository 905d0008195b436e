/*
 * Base iterator over the slots of a LinearProbeMap, keeping the next slot to visit and the slot
 * last returned. hasNext positions itself on first use through NameMapper.advance and treats
 * slots.length as the end. remove deletes through NameMapper.removeSlot and handles the case where
 * the freed slot is filled again.
 */
package miteren;

import java.util.Iterator;

abstract class LinearProbeMapIterator implements Iterator
{
    /**
     * -1 means not yet positioned; slots.length means no entries remain.
     */
    public int nextIndex;
    public final LinearProbeMap owner;
    /**
     * -1 before a slot is returned and after remove, so two removes in a row throw.
     */
    public int lastIndex;
    /**
     * Reads LinearProbeMap's assertion status, not this class's.
     */
    private static boolean assertionsOff;
    
    static {
        assertionsOff = !LinearProbeMap.class.desiredAssertionStatus();
    }
    
    private LinearProbeMapIterator(final LinearProbeMap owner) {
        this.owner = owner;
        this.lastIndex = -1;
        this.nextIndex = -1;
    }
    
    @Override
    public boolean hasNext() {
        if (this.nextIndex == -1) {
            NameMapper.advance(this);
        }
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
        if (!assertionsOff && this.owner.slots[this.lastIndex] == LinearProbeMap.FREE) {
            throw new AssertionError();
        }
        NameMapper.removeSlot(this.owner, this.lastIndex);
        // If removal left the slot occupied, lastIndex is stepped back one and advance runs from
        // there, so the entry now in that slot can still be reached.
        if (this.owner.slots[this.lastIndex] != LinearProbeMap.FREE) {
            --this.lastIndex;
            NameMapper.advance(this);
            this.lastIndex = -1;
        }
    }
    
    public LinearProbeMapIterator(final LinearProbeMap list, final byte b) {
        this(list);
    }
}
