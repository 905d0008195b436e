/*
 * Iterator over the occupied slots of an OpenHashSet's table, where a cursor of -1 means the next
 * slot must first be found with NameMapper.advance.
 */
package miteren;

import java.util.NoSuchElementException;

final class ArrayElementIterator extends OpenHashSetIteratorBase
{
	private ArrayElementIterator(OpenHashSet owner)
	{
		super(owner, (byte) 0);
	}

	public ArrayElementIterator(OpenHashSet owner, byte flag)
	{
		this(owner);
	}

	@Override
	public final Object next()
	{
		if (cursor == -1)
			NameMapper.advance(this);
		if (cursor >= owner.table.length)
			throw new NoSuchElementException("no additional elements to fetch");
		// lastIndex keeps the returned slot, and the cursor is reset so that the next call
		// searches again.
		lastIndex = cursor;
		cursor = -1;
		return owner.table[lastIndex];
	}
}
