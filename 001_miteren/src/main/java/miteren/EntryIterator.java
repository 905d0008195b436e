package miteren;

import java.util.NoSuchElementException;

/**
 * Map iterator whose entries carry the key, stored hash and value of the slot they were read from.
 */
final class EntryIterator extends TableIterator {

    private IntKeyHashMap map;

    private EntryIterator(IntKeyHashMap parentMap) {
        super(parentMap, (byte) 0);
        this.map = parentMap;
    }

    @Override
    public Object next() {
        EntryIterator entryIterator = this;
        TableIterator iterator = this;
        // -1 means the next occupied slot has not been looked for yet, so advance first; a
        // position at or past the table end means the iteration is exhausted.
        if (iterator.next == -1) {
            NameMapper.advance(iterator);
        }
        if (iterator.next >= iterator.table.keys.length) {
            throw new NoSuchElementException("no additional elements to fetch");
        }
        iterator.current = iterator.next;
        // Reset so a later hasNext or next has to search again from current.
        iterator.next = -1;
        int index = entryIterator.current;
        return new MapEntry2(entryIterator, entryIterator.map.keys[index], entryIterator.map.hashes[index], entryIterator.map.values[index]);
    }

    public EntryIterator(IntKeyHashMap parentMap, byte unused) {
        this(parentMap);
    }

}
