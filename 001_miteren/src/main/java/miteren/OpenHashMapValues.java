/*
 * Live values view of an OpenHashMap: size reads the map's size field, clear empties the map
 * itself, and iteration walks the same map through OpenHashMapValueIterator.
 */
package miteren;

import java.util.AbstractCollection;
import java.util.Iterator;

final class OpenHashMapValues extends AbstractCollection {

    @Override
    public Iterator iterator() {
        return new OpenHashMapValueIterator(source);
    }

    @Override
    public int size() {
        return source.size;
    }

    @Override
    public void clear() {
        source.clear();
    }

    private OpenHashMap source;

    private OpenHashMapValues(OpenHashMap source) {
        super();
        this.source = source;
    }

    public OpenHashMapValues(OpenHashMap source, byte fake) {
        this(source);
    }

}
