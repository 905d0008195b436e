package miteren;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Live set view over all lists in the reference's groups; size sums their lengths, so it changes
 * with the groups.
 */
final class NestedListSet extends AbstractSet {

	public final ClassSteps reference;

	public final Iterator iterator() {
		return new NestedListIterator(this);
	}

	public final int size() {

		int count = 0;

		for (final List list : (Collection<List>) reference.groups.values())
			count += list.size();

		return count;

	}

	public NestedListSet(final ClassSteps reference) {

		this.reference = reference;

	}

}
