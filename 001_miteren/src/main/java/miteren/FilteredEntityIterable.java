package miteren;

import java.util.Iterator;
import java.util.NoSuchElementException;

import net.minecraft.entity.Entity;

/**
 * The first count entities of an array that are instances of entityClass; when that is the
 * array's own base class every one qualifies.
 */
public final class FilteredEntityIterable implements Iterable {
	final Entity[] entities;
	final int count;
	final Class baseClass;
	final Class entityClass;

	public FilteredEntityIterable(Entity[] entities, int count, Class baseClass, Class entityClass) {
		this.entities = entities;
		this.count = count;
		this.baseClass = baseClass;
		this.entityClass = entityClass;
	}

	@Override
	public Iterator iterator() {
		return new Iterator() {
			private int index = seek(0);

			private int seek(int from) {
				while (from < count && entityClass != baseClass && !entityClass.isInstance(entities[from])) {
					from++;
				}
				return from;
			}

			public boolean hasNext() {
				return index < count;
			}

			public Object next() {
				if (index >= count) {
					throw new NoSuchElementException();
				}
				Entity entity = entities[index];
				index = seek(index + 1);
				return entity;
			}
		};
	}
}
