// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.event.terraingen;

import net.minecraft.world.biome.Biome;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.ListenerList;

public class BiomeEvent extends Event {
    private final Biome biome;

    public BiomeEvent(Biome biome) {
        this.biome = biome;
    }

    // A biome's colour is asked for.
    public static class BiomeColor extends BiomeEvent {
        private final int originalColor;

        public BiomeColor(Biome biome, int original) {
            super(biome);
            originalColor = original;
        }
    }

    public static class GetWaterColor extends BiomeColor {
        public static final ListenerList LISTENER_LIST = ListenerList.forClass(GetWaterColor.class);

        public GetWaterColor(Biome biome, int original) {
            super(biome, original);
        }
    }

    public static class GetGrassColor extends BiomeColor {
        public static final ListenerList LISTENER_LIST = ListenerList.forClass(GetGrassColor.class);

        public GetGrassColor(Biome biome, int original) {
            super(biome, original);
        }
    }

    public static class GetFoliageColor extends BiomeColor {
        public static final ListenerList LISTENER_LIST = ListenerList.forClass(GetFoliageColor.class);

        public GetFoliageColor(Biome biome, int original) {
            super(biome, original);
        }
    }
}
