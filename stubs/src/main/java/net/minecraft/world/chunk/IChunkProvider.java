// Stand-in for the host game, written from this project's calls.
package net.minecraft.world.chunk;

public interface IChunkProvider {
    // The chunk if loaded, else null.
    Chunk func_186026_b(int x, int z);

    // The chunk, loaded first if needed.
    Chunk provideChunk(int x, int z);
}
