/*
 * Holds DimensionManager's weakWorldMap map, fetched once through NameMapper when the class loads.
 */
package miteren;

import java.util.concurrent.ConcurrentMap;

import net.minecraftforge.common.DimensionManager;

public final class DimensionWorldCache {
   public static final ConcurrentMap worlds = (ConcurrentMap)NameMapper.getStaticField(DimensionManager.class, "weakWorldMap");
}
