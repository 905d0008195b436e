// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.multiplayer;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

// The chunks the client has received from the server.
public class ChunkProviderClient implements IChunkProvider {
    private final World world;
    private final Long2ObjectMap<Chunk> loadedChunks = new Long2ObjectOpenHashMap<>();

    public ChunkProviderClient(World world) {
        this.world = world;
    }

    private static long key(int x, int z) {
        return x & 0xFFFFFFFFL | (z & 0xFFFFFFFFL) << 32;
    }

    @Override
    public Chunk func_186026_b(int x, int z) {
        return loadedChunks.get(key(x, z));
    }

    // A chunk arriving from the server, or an empty one in its place.
    @Override
    public Chunk provideChunk(int x, int z) {
        Chunk chunk = loadedChunks.get(key(x, z));
        if (chunk == null) {
            loadedChunks.put(key(x, z), chunk = new Chunk(world, x, z));
            chunk.onLoad();
        }
        return chunk;
    }
}
