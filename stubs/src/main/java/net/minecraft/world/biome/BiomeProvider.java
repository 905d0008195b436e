// Stand-in for the host game, written from this project's calls.
package net.minecraft.world.biome;

import net.minecraft.util.math.BlockPos;

// A world's biomes: one biome everywhere.
public class BiomeProvider {
    private final Biome biome;

    public BiomeProvider(Biome biome) {
        this.biome = biome;
    }

    public Biome getBiome(BlockPos pos) {
        return biome;
    }
}
