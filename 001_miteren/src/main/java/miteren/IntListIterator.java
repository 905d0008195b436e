package miteren;

import java.util.NoSuchElementException;

/**
 * List iterator over an IntList; remove and set act on the element last returned.
 */
final class IntListIterator extends AbstractIntListIterator {
	private final IntList list;
	private int cursor;
	private int last = -1;

	IntListIterator(IntList list) {
		this.list = list;
	}

	@Override
	public boolean hasNext() {
		return cursor < list.size;
	}

	@Override
	public boolean hasPrevious() {
		return cursor > 0;
	}

	@Override
	public int nextIndex() {
		return cursor;
	}

	@Override
	public int nextInt() {
		if (cursor >= list.size) {
			throw new NoSuchElementException("no additional elements to fetch");
		}
		return list.elements[last = cursor++];
	}

	@Override
	public int previousInt() {
		if (cursor <= 0) {
			throw new NoSuchElementException();
		}
		return list.elements[last = --cursor];
	}

	@Override
	public void doSet(int value) {
		if (last < 0) {
			throw new IllegalStateException();
		}
		list.elements[last] = value;
	}

	@Override
	public void doAdd() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void remove() {
		if (last < 0) {
			throw new IllegalStateException("value already removed, call next first");
		}
		System.arraycopy(list.elements, last + 1, list.elements, last, list.size - last - 1);
		list.size--;
		cursor = last;
		last = -1;
	}
}
