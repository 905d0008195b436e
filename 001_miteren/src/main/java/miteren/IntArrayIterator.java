/*
 * Walks an IntList by index and can remove the element last returned, shifting the later ones
 * left.
 */
package miteren;

import java.util.NoSuchElementException;

final class IntArrayIterator extends IntIterator {
	private boolean canRemove;
	private IntList list;
	private int cursor = 0;

	@Override
	public final boolean hasNext() {
		return this.cursor < this.list.size;
	}

	@Override
	public final void remove() {
		if(!this.canRemove) {
			throw new IllegalStateException("value already removed, call next first");
		} else {
			// Example: with elements [5,7,9], two nextInt calls leave cursor at 2. remove takes
			// index 1 and copies 9 into it; size becomes 2 and cursor 1, so the next nextInt
			// returns 9.
			int index = this.cursor - 1;

			if(index < 0 || index >= list.size) {
				throw new IndexOutOfBoundsException();
			}

			if(index < list.size - 1) {
				System.arraycopy(list.elements, index + 1, list.elements, index, list.size - index - 1);
			}

			--list.size;

			--this.cursor;
			// Cleared so that a second remove without a nextInt in between throws.
			this.canRemove = false;
		}
	}

	@Override
	public final int nextInt() {
		if(this.cursor >= this.list.size) {
			throw new NoSuchElementException("no additional elements to fetch");
		} else {
			int value = this.list.elements[this.cursor];
			++this.cursor;
			this.canRemove = true;
			return value;
		}
	}

	public IntArrayIterator(IntList list) {
		this.list = list;
		this.canRemove = false;
	}
}
