package miteren;

import java.util.ListIterator;

/**
 * Adapts an int-based cursor to ListIterator; values are boxed and unboxed at the boundary.
 */
public abstract class AbstractIntListIterator implements ListIterator {

	public abstract int nextInt();

	public abstract void doAdd();

	public abstract void doSet(int value);

	@Override
	public int previousIndex() {
		return this.nextIndex() - 1;
	}

	@Override
	public Object previous() {
		return this.previousInt();
	}

	public abstract int previousInt();

	@Override
	public Object next() {
		return this.nextInt();
	}

	/**
	 * Throws ClassCastException on a non-Integer, and NullPointerException on null.
	 */
	@Override
	public void set(final Object value) {
		this.doSet(((Integer) value).intValue());
	}

	/**
	 * The given value is ignored; doAdd takes no argument.
	 */
	@Override
	public void add(final Object value) {
		this.doAdd();
	}

}
