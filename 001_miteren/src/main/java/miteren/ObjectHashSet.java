/*
 * Open-addressing hash set of non-null objects kept in one Object[] table, where a null slot means
 * empty. Slot search, growth, capacity rounding and removal are done by NameMapper.findSlot,
 * rehash, capacityFor and removeAt, which work on the public table and count fields. findSlot
 * returns either the slot holding the object or the empty slot where it would go, so callers
 * decide membership by testing that slot for null. Iteration is provided by ObjectHashSetIterator.
 */
package miteren;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class ObjectHashSet implements Set {

    /**
     * Load factor in sixteenths: with 10, a rehash happens once count exceeds ten sixteenths of
     * the table length.
     */
    private int loadFactor;

    public Object[] table;

    public static final Object NULL_KEY = null;

    public int count;

    @Override
    public int size() {
        return count;
    }

    @Override
    public boolean isEmpty() {
        if (count == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean contains(Object o) {
        // Null is never stored, so it is reported absent without probing.
        if (o == NULL_KEY) {
            return false;
        }
        int i = NameMapper.findSlot(this, o);
        if (table[i] != NULL_KEY) {
            return true;
        }
        return false;
    }

    @Override
    public Iterator iterator() {
        return new ObjectHashSetIterator(this);
    }

    @Override
    public Object[] toArray() {
        return toArray(new Object[count]);
    }

    @Override
    public Object[] toArray(Object[] array) {
        // Collection contract: a too-small array is replaced by a new one of the same component
        // type, and a larger one gets a null just after the last element.
        if (array.length < count) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), count);
        }
        int j = 0;
        Object[] slots = table;
        int length = slots.length;
        for (int i = 0; i < length; i++) {
            Object value = slots[i];
            if (value != NULL_KEY) {
                array[j++] = value;
            }
        }
        // Scanning every slot must find exactly count elements, or count and table have drifted
        // apart.
        if (!assertionsOff && j != count) {
            throw new AssertionError();
        }
        if (array.length > count) {
            array[count] = NULL_KEY;
        }
        return array;
    }

    @Override
    public boolean add(Object o) {
        // Null marks empty slots, so it cannot be added as an element.
        if (o == NULL_KEY) {
            throw new IllegalArgumentException("invalid key: " + String.valueOf(o));
        }
        int index = NameMapper.findSlot(this, o);
        if (table[index] == NULL_KEY) {
            table[index] = o;
            ++count;
            // E.g. with 16 slots the limit is 16 * 10 / 16 = 10, so the eleventh element added
            // triggers NameMapper.rehash.
            if (((count) > (table.length * loadFactor) / 16)) {
                NameMapper.rehash(this);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean remove(Object o) {
        if (o == NULL_KEY) {
            return false;
        }
        int index = NameMapper.findSlot(this, o);
        return NameMapper.removeAt(this, index);
    }

    @Override
    public boolean containsAll(Collection collection) {
        for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
            if (!contains(iterator.next())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean addAll(Collection collection) {
        boolean changed = false;
        for (Iterator iterator = collection.iterator(); iterator.hasNext(); ) {
            changed |= add(iterator.next());
        }
        return changed;
    }

    @Override
    public boolean retainAll(Collection collection) {
        boolean removed = false;
        // For a non-Set collection of 20 or more, each of its elements is looked up once instead
        // of calling collection.contains per table slot; findSlot marks either that element's own
        // slot or an empty one, and only occupied unmarked slots are removed.
        if (!(collection instanceof Set) && collection.size() >= 20) {
            boolean[] retain = new boolean[table.length];
            for (Iterator iterator = collection.iterator(); iterator.hasNext(); ) {
                Object value = iterator.next();
                retain[NameMapper.findSlot(this, value)] = true;
            }
            // Elements to drop are gathered first and removed afterwards, because removal can move
            // other entries between slots and the marks are per slot.
            Object[] remove = new Object[table.length];
            int i = 0;
            for (int indx = 0; indx < table.length; ++indx) {
                Object value = table[indx];
                if (value != NULL_KEY && !retain[indx]) {
                    remove[i++] = value;
                }
            }
            removed = i > 0;
            for (int indx = 0; indx < i; ++indx) {
                remove(remove[indx]);
            }
        } else {
            for (int i = 0; i < table.length; ++i) {
                Object value = table[i];
                if (value != NULL_KEY) {
                    if (!collection.contains(value)) {
                        removed = true;
                        NameMapper.removeAt(this, i);
                        // removeAt can move another entry into slot i; stepping i back makes the
                        // loop examine that entry as well.
                        if (table[i] != NULL_KEY) {
                            --i;
                        }
                    }
                }
            }
        }
        return removed;
    }

    @Override
    public boolean removeAll(Collection collection) {
        if (collection.isEmpty()) {
            return false;
        }
        boolean removed = false;
        for (Iterator iterator = collection.iterator(); iterator.hasNext(); ) {
            removed |= remove(iterator.next());
        }
        return removed;
    }

    @Override
    public void clear() {
        // The table keeps its current length; only the slots and count are reset.
        Arrays.fill(table, NULL_KEY);
        count = 0;
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append('[');
        for (Iterator iterator = iterator(); iterator.hasNext(); ) {
            if (str.length() > 1) {
                str.append(", ");
            }
            str.append(iterator.next());
        }
        str.append(']');
        return str.toString();
    }

    /**
     * Starts with NameMapper.capacityFor(16) slots and a load factor of 10/16.
     */
    private ObjectHashSet() {
        int capacity = 16;
        capacity = NameMapper.capacityFor(capacity);
        loadFactor = 10;
        this.table = new Object[capacity];
    }

    public ObjectHashSet(byte unused) {
        this();
    }

    private static boolean assertionsOff = !ObjectHashSet.class.desiredAssertionStatus();

}
