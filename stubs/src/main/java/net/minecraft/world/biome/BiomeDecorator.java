// Stand-in for the host game, written from this project's calls.
package net.minecraft.world.biome;

// Places a biome's features into a new chunk.
public class BiomeDecorator {
}
