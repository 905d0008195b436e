package miteren;

/**
 * Iterator over an ObjectHashSet's table at the index held by the base iterator.
 */
final class ObjectHashSetIterator extends IndexedIterator
{
    public ObjectHashSetIterator(ObjectHashSet source)
    {
        this(source, (byte)0);
    }

    private ObjectHashSetIterator(ObjectHashSet source, byte marker)
    {
        super(source, (byte)0);
    }

    @Override
    public final Object next()
    {
        // Must advance before reading, so that index refers to the element being returned.
        NameMapper.advance(this);
        return this.set.table[this.index];
    }
}
