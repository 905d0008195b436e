package miteren;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.World;

/**
 * The ticking tile entities of each world.
 */
final class TickableTileEntities {
	private static final Map lists = new WeakHashMap();

	static synchronized Collection forWorld(World world) {
		Collection list;
		if ((list = (Collection) lists.get(world)) == null) {
			lists.put(world, list = new ArrayList());
		}
		return list;
	}
}
