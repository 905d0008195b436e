/*
 * Set of entities kept in three unordered arrays by runtime type (items, living entities and all
 * others), plus a fourth array of entities whose class passes isTracked, so such an entity appears
 * both in its bucket and in the tracked array. Each array grows by doubling and, once emptied, is
 * swapped back to a shared empty array. A Markable listener is marked when the set goes from empty
 * to one entity and unmarked when it becomes empty again. The tracked flag for each class is
 * cached in a static map shared by all instances.
 */
package miteren;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;

public class EntityTrackingSet extends AbstractSet implements TypedEntitySet 
{
	private static boolean assertionsOff = !EntityTrackingSet.class.desiredAssertionStatus();
	int itemCount;
	/**
	 * Slots at index itemCount and above are null, and the same holds for the living, other and
	 * tracked arrays, so callers of the getters must use the counts.
	 */
	EntityItem itemEntities[] = emptyItems;
	int livingCount;
	EntityLivingBase livingEntities[] = emptyLiving;
	int otherCount;
	Entity otherEntities[] = emptyEntities;
	/**
	 * These shared zero-length arrays are never written into, because addEntity copies to a larger
	 * array before storing.
	 */
	private static final EntityItem emptyItems[] = new EntityItem[0];
	private static final EntityLivingBase emptyLiving[] = new EntityLivingBase[0];
	private static final Entity emptyEntities[] = new Entity[0];
	private int trackedCount;
	private Entity trackedEntities[];
	private Markable listener;
	private static final FilteredEntityIterable emptyIterable;
	/**
	 * Holds an IdentityHashMap from entity class to Boolean; a map is replaced as a whole and
	 * never changed once published.
	 */
	private static final AtomicReference entityClassCache;

	/**
	 * Linear scan of the first entityCount slots using equals; it returns -1 when the object is
	 * absent, including for a null obj.
	 */
	private static int indexOf(Entity entities[], int entityCount, Object obj)
	{
		for (int i = 0; i < entityCount; i++)
			if (entities[i].equals(obj))
				return i;
		return -1;
	}

	public EntityTrackingSet(Class clazz)
	{
		otherEntities = emptyEntities;
		trackedEntities = emptyEntities;
		// The class argument is checked only when assertions are enabled, and it must then be
		// Entity.class.
		if (!assertionsOff && clazz != Entity.class)
			throw new AssertionError();
		else
			return;
	}
	public int getItemCount()
	{
		return itemCount;
	}

	@Override
	public int getTrackedCount()
	{
		return trackedCount;
	}

	@Override
	public int size()
	{
		// Tracked entities are not added again, since each is already counted in its bucket.
		return itemCount + livingCount + otherCount;
	}

	@Override
	public int getLivingCount()
	{
		return livingCount;
	}

	@Override
	public Entity[] getOtherEntities()
	{
		return otherEntities;
	}

	@Override
	public Object[] toArray()
	{
		int size;
		// The result lists items, then living entities, then others; an empty set returns the
		// shared Entity[0].
		if ((size = itemCount + livingCount + otherCount) == 0)
		{
			return emptyEntities;
		}
		else
		{
			Object ret[] = new Object[size];
			System.arraycopy(itemEntities, 0, ret, 0, itemCount);
			System.arraycopy(livingEntities, 0, ret, itemCount, livingCount);
			System.arraycopy(otherEntities, 0, ret, itemCount + livingCount, otherCount);
			return ret;
		}
	}

	@Override
	public boolean contains(Object obj)
	{
		// The bucket is picked with the same instanceof order as addEntity, so only the array the
		// entity could be in is searched.
		if (EntityItem.class.isInstance(obj))
		{
			if (indexOf(itemEntities, itemCount, obj) != -1)
				return true;
			else
				return false;
		}
		if (EntityLivingBase.class.isInstance(obj))
		{
			if (indexOf(livingEntities, livingCount, obj) != -1)
				return true;
			else
				return false;
		}
		else
		{
			if (indexOf(otherEntities, otherCount, obj) != -1)
				return true;
			else
				return false;
		}
	}

	/**
	 * Returns the set itself for Entity; otherwise it wraps the one bucket the requested type
	 * falls in, with that bucket's base class and the type. EntityItem is tested before
	 * EntityLivingBase, and an empty bucket yields the shared empty iterable.
	 */
	public Iterable func_180215_b(Class type)
	{
		if (type == Entity.class)
			return this;
		if (EntityItem.class.isAssignableFrom(type))
		{
			if (itemCount > 0)
				return new FilteredEntityIterable(itemEntities, itemCount, EntityItem.class, type);
			else
				return emptyIterable;
		}
		if (EntityLivingBase.class.isAssignableFrom(type))
		{
			if (livingCount > 0)
				return new FilteredEntityIterable(livingEntities, livingCount, EntityLivingBase.class, type);
			else
				return emptyIterable;
		}
		if (otherCount > 0)
			return new FilteredEntityIterable(otherEntities, otherCount, Entity.class, type);
		else
			return emptyIterable;
	}

	@Override
	public int getOtherCount()
	{
		return otherCount;
	}

	@Override
	public boolean remove(Object obj)
	{
		if (EntityItem.class.isInstance(obj))
		{
			int index;
			if ((index = indexOf(itemEntities, itemCount, obj)) == -1)
				return false;
			// The hole is filled with the last element, so order is not kept; for example,
			// removing a from items [a, b, c] leaves [c, b] with the old last slot nulled.
			if (--itemCount == 0)
			{
				itemEntities = emptyItems;
			}
			else
			{
				itemEntities[index] = itemEntities[itemCount];
				itemEntities[itemCount] = null;
			}
		}
		else if (EntityLivingBase.class.isInstance(obj))
		{
			int index;
			if ((index = indexOf(livingEntities, livingCount, obj)) == -1)
				return false;
			if (--livingCount == 0)
			{
				livingEntities = emptyLiving;
			}
			else
			{
				livingEntities[index] = livingEntities[livingCount];
				livingEntities[livingCount] = null;
			}
		}
		else
		{
			int index;
			if ((index = indexOf(otherEntities, otherCount, obj)) == -1)
				return false;
			if (--otherCount == 0)
			{
				otherEntities = emptyEntities;
			}
			else
			{
				otherEntities[index] = otherEntities[otherCount];
				otherEntities[otherCount] = null;
			}
		}
		// This is the same class test addEntity used, so an entity found in a bucket is expected
		// in the tracked array too, which the assertion checks.
		if (EntityTrackingSet.isTracked(obj.getClass()))
		{
			int index = indexOf(trackedEntities, trackedCount, obj);
			if (!assertionsOff && index == -1)
				throw new AssertionError();
			if (--trackedCount == 0)
			{
				trackedEntities = emptyEntities;
			}
			else
			{
				trackedEntities[index] = trackedEntities[trackedCount];
				trackedEntities[trackedCount] = null;
			}
		}
		// Unmark fires only on the removal that empties the set.
		if (size() == 0 && listener != null)
			listener.unmark();
		return true;
	}

	@Override
	public EntityLivingBase[] getLivingEntities()
	{
		return livingEntities;
	}

	public EntityItem[] getItemEntities()
	{
		return itemEntities;
	}

	@Override
	public Entity[] getTrackedEntities()
	{
		return trackedEntities;
	}

	private static boolean isTracked(Class clazz)
	{
		Map cache;
		Boolean flag;
		// Reads the current map without locking; on a miss the flag is computed and cached.
		if ((flag = (Boolean)(cache = (Map)EntityTrackingSet.entityClassCache.get()).get(clazz)) != null)
			return flag.booleanValue();
		else
			return EntityTrackingSet.cacheEntityFlag(clazz, cache);
	}

	// An entity class is tracked when it overrides either of the two Entity methods; results are cached copy-on-write.
	private static boolean cacheEntityFlag(Class clazz, Map map)
	{
		boolean flag;
		try
		{
			// getMethod finds public methods including inherited ones; the second method is
			// checked only when the first one is declared by Entity itself.
			if (!(flag = clazz.getMethod("func_70046_E").getDeclaringClass() != Entity.class))
				flag = clazz.getMethod("func_70021_al").getDeclaringClass() != Entity.class;
		}
		catch (ReflectiveOperationException e)
		{
			// Reflection failures, such as a missing method, become an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
		Map updated = new IdentityHashMap(map);
		updated.put(clazz, Boolean.valueOf(flag));
		// If another thread published a map first, this loop retries on that map's contents merged
		// into updated, and stops early if that map already holds this class.
		while (!EntityTrackingSet.entityClassCache.compareAndSet(map, updated))
			if ((map = (Map)EntityTrackingSet.entityClassCache.get()).containsKey(clazz))
			{
				break;
			}
			else
				updated.putAll(map);
		return flag;
	}

	@Override
	public void setListener(Markable listener)
	{
		this.listener = listener;
	}

	@Override
	public Iterator iterator()
	{
		// An empty set hands out the shared empty iterator instead of an EntityIterator.
		if (size() == 0)
			return Collections.emptyIterator();
		else
			return new EntityIterator(this);
	}

	@Override
	public boolean add(Object obj)
	{
		// A non-Entity argument fails the cast with a ClassCastException.
		return addEntity((Entity)obj);
	}

	static
	{
		// Shared iterable with no entities, returned for every query on an empty bucket.
		emptyIterable = new FilteredEntityIterable(emptyEntities, 0, null, null);
		entityClassCache = new AtomicReference(new IdentityHashMap(4));
	}

	public boolean addEntity(Entity entity)
	{
		if (EntityItem.class.isInstance(entity))
		{
			if (itemCount == itemEntities.length)
				itemEntities = Arrays.copyOf(itemEntities, Math.max(itemEntities.length << 1, 4));
			itemEntities[itemCount++] = (EntityItem)entity;
		}
		else if (EntityLivingBase.class.isInstance(entity))
		{
			if (livingCount == livingEntities.length)
				livingEntities = Arrays.copyOf(livingEntities, Math.max(livingEntities.length << 1, 4));
			livingEntities[livingCount++] = (EntityLivingBase)entity;
		}
		else
		{
			if (otherCount == otherEntities.length)
				otherEntities = Arrays.copyOf(otherEntities, Math.max(otherEntities.length << 1, 4));
			otherEntities[otherCount++] = entity;
		}
		if (EntityTrackingSet.isTracked(entity.getClass()))
		{
			if (trackedCount == trackedEntities.length)
				trackedEntities = Arrays.copyOf(trackedEntities, Math.max(trackedEntities.length << 1, 4));
			trackedEntities[trackedCount++] = entity;
		}
		// mark fires only when this add takes the set from empty to one entity; the method always
		// returns true.
		if (size() == 1 && listener != null)
			listener.mark();
		return true;
	}


}
