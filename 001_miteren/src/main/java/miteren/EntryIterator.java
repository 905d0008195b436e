/*
 * Iterates a PrehashedHashMap's table and returns a new PrehashedEntry for each slot that
 * NameMapper.advance lands on, built from the parallel keys, hashes and values arrays. The next
 * and current cursors come from TableIterator; a next of -1 means the following slot has not been
 * located yet.
 */
package miteren;

import java.util.NoSuchElementException;

final class EntryIterator extends TableIterator {

    private EntryIterator(PrehashedHashMap parentMap) {
        super(parentMap, (byte) 0);
    }

    @Override
    public Object next() {
        if (next == -1) {
            NameMapper.advance(this);
        }
        if (next >= table.keys.length) {
            throw new NoSuchElementException("no additional elements to fetch");
        }
        current = next;
        next = -1;
        int index = current;
        return new PrehashedEntry(this, table.keys[index], table.hashes[index], table.values[index]);
    }

    public EntryIterator(PrehashedHashMap parentMap, byte unused) {
        this(parentMap);
    }

}
