/*
 * Flattens a map of keys to lists, taken from set.reference.groups, into one immutable entry per
 * list element, paired with that list's key and in entrySet order. hasNext moves to the next
 * non-empty list and records its key, and next calls hasNext itself, so it works without a prior
 * hasNext call. For {a=[1, 2], b=[], c=[3]} it yields (a,1), (a,2), (c,3).
 */
package miteren;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

final class NestedListIterator implements Iterator<Map.Entry<Object, Object>>
{
    private Iterator entries;

    private Iterator valueIterator;

    private Object currentKey;

    public NestedListIterator(NestedListSet set)
    {
        this.entries = set.reference.groups.entrySet().iterator();
    }

    @Override
    public final Map.Entry<Object, Object> next()
    {
        if (!this.hasNext())
        {
            throw new NoSuchElementException();
        }
        else
        {
            return new AbstractMap.SimpleImmutableEntry(this.currentKey, this.valueIterator.next());
        }
    }

    @Override
    public final void remove()
    {
        // Null before the first list is reached and after the end, where a removal has no target.
        if (this.valueIterator == null)
        {
            throw new IllegalStateException();
        }
        else
        {
            // Removes the element from the list stored in the map.
            this.valueIterator.remove();
        }
    }

    @Override
    public final boolean hasNext()
    {
        if (this.valueIterator != null && this.valueIterator.hasNext())
        {
            return true;
        }
        else
        {
            // Skip keys whose value lists are empty.
            while (true)
            {
                if (!this.entries.hasNext())
                {
                    this.valueIterator = null;
                    return false;
                }

                Map.Entry entry = (Map.Entry)this.entries.next();

                if (!((List)entry.getValue()).isEmpty())
                {
                    this.currentKey = entry.getKey();
                    this.valueIterator = ((List)entry.getValue()).iterator();
                    return true;
                }
            }
        }
    }
}
