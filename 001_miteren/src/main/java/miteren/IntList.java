/*
 * Growable list of ints that exposes its backing array, its size and a head index used for
 * queue-style reads. Storage starts as the shared empty array, with initialCapacity (16 by
 * default) kept alongside. equals and hashCode look only at the first size elements, ignoring head
 * and spare capacity.
 */
package miteren;

import java.util.Iterator;

public final class IntList implements Iterable
{
    /**
     * Only indices below size hold values; the array may be longer.
     */
    public int[] elements;
    public int size;
    /**
     * Read position of the queue operations in FcUtil; entries before it are taken.
     */
    public int head;
    public static final int[] EMPTY;
    public final int initialCapacity;
    
    static {
        EMPTY = new int[0];
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (!(o instanceof IntList)) {
            return false;
        }
        final IntList list;
        if ((list = (IntList)o).size != this.size) {
            return false;
        }
        for (int i = 0; i < this.size; ++i) {
            if (list.elements[i] != this.elements[i]) {
                return false;
            }
        }
        return true;
    }
    
    public IntList(final int initialCapacity) {
        this.initialCapacity = initialCapacity;
        this.elements = IntList.EMPTY;
    }
    
    @Override
    public final Iterator iterator() {
        return new IntArrayIterator(this);
    }
    
    public IntList() {
        this(16);
    }
    
    @Override
    public final int hashCode() {
        int n = 1;
        for (int i = 0; i < this.size; ++i) {
            n = 31 * n + this.elements[i];
        }
        return n;
    }
}
