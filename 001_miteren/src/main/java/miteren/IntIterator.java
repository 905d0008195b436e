/*
 * Lets subclasses yield primitive ints through Iterator: next returns nextInteger, which boxes the
 * result of the abstract nextInt.
 */
package miteren;

import java.util.Iterator;

// Simple int-returning iterator.
public abstract class IntIterator implements Iterator {
    @Override public Object next() {
        return nextInteger();
    }

    public Integer nextInteger() { return nextInt(); }
    public abstract int nextInt();
}
