// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.event.world;

import net.minecraft.world.chunk.Chunk;

// A chunk's saved data is read or written.
public class ChunkDataEvent extends ChunkEvent {
    public ChunkDataEvent(Chunk chunk) {
        super(chunk);
    }

    // A chunk was read from its saved data.
    public static class Load extends ChunkDataEvent {
        public Load(Chunk chunk) {
            super(chunk);
        }
    }
}
