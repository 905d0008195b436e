// Stand-in for the host game, written from this project's calls.
package net.minecraft.init;

import net.minecraft.world.biome.Biome;

public class Biomes {
    public static final Biome field_76772_c = new Biome("plains");
    public static final Biome field_76787_r = new Biome("river");
}
