/*
 * Resolves reflective handles for biome colour hooks once, at class load: a Field on Biome named
 * field_76759_H, the numeric id of Forge's main event bus, and the static listener lists of the
 * water, grass and foliage colour events. Every field is final and set only in the static block,
 * so these values are fixed once the class is first used.
 */
package miteren;

import java.lang.reflect.Field;

import net.minecraft.init.Biomes;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.BiomeEvent.GetFoliageColor;
import net.minecraftforge.event.terraingen.BiomeEvent.GetGrassColor;
import net.minecraftforge.event.terraingen.BiomeEvent.GetWaterColor;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.common.eventhandler.ListenerList;

public final class BiomeColorHooks {
   public static final Field waterColorField;
   public static final int eventBusId;
   public static final ListenerList grassColorListeners;
   public static final ListenerList waterColorListeners;
   public static final ListenerList foliageColorListeners;

   static {
      waterColorField = NameMapper.findField(Biome.class, "field_76759_H", true);
      // busID is read from the MinecraftForge.EVENT_BUS instance and unboxed from Integer.
      eventBusId = (Integer)FcUtil.getField(NameMapper.findField(EventBus.class, "busID", true), MinecraftForge.EVENT_BUS);
      // One instance of each event is created before its LISTENER_LIST is read
      new GetWaterColor(Biomes.field_76787_r, 0);
      new GetGrassColor(Biomes.field_76787_r, 0);
      new GetFoliageColor(Biomes.field_76787_r, 0);
      waterColorListeners = (ListenerList)NameMapper.getStaticField(GetWaterColor.class, "LISTENER_LIST");
      grassColorListeners = (ListenerList)NameMapper.getStaticField(GetGrassColor.class, "LISTENER_LIST");
      foliageColorListeners = (ListenerList)NameMapper.getStaticField(GetFoliageColor.class, "LISTENER_LIST");
   }
}
