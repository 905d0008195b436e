// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.common;

import com.google.common.collect.MapMaker;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListMap;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

// The server's worlds by dimension id.
public class DimensionManager {
    private static final Map<Integer, WorldServer> worlds = new ConcurrentSkipListMap<>();
    // Every world made, until it is collected; read by name.
    private static final ConcurrentMap<World, World> weakWorldMap = new MapMaker().weakKeys().weakValues().makeMap();

    public static Integer[] getIDs() {
        return worlds.keySet().toArray(new Integer[0]);
    }

    // null unloads the dimension's world.
    public static void setWorld(int id, WorldServer world) {
        if (world == null) {
            worlds.remove(id);
        } else {
            worlds.put(id, world);
            weakWorldMap.put(world, world);
        }
    }
}
