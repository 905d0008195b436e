// Stand-in for the host game, written from this project's calls.
package net.minecraft.world.gen;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import java.util.ArrayList;
import java.util.Collection;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

// The server's loaded chunks. A chunk not loaded yet is made empty (nothing is generated).
public class ChunkProviderServer implements IChunkProvider {
    private final WorldServer world;
    private final Long2ObjectMap<Chunk> loadedChunks = new Long2ObjectOpenHashMap<>();

    public ChunkProviderServer(WorldServer world) {
        this.world = world;
    }

    private static long key(int x, int z) {
        return x & 0xFFFFFFFFL | (z & 0xFFFFFFFFL) << 32;
    }

    @Override
    public Chunk func_186026_b(int x, int z) {
        return loadedChunks.get(key(x, z));
    }

    @Override
    public Chunk provideChunk(int x, int z) {
        Chunk chunk = loadedChunks.get(key(x, z));
        if (chunk == null) {
            loadedChunks.put(key(x, z), chunk = new Chunk(world, x, z));
            chunk.func_177446_d(true);
            chunk.onLoad();
        }
        return chunk;
    }

    public Collection<Chunk> func_189548_a() {
        return loadedChunks.values();
    }

    public void unloadAll() {
        for (Chunk chunk : new ArrayList<>(loadedChunks.values())) {
            loadedChunks.remove(key(chunk.field_76635_g, chunk.field_76647_h));
            chunk.onUnload();
        }
    }
}
