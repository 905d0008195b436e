// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;

public class WorldClient extends World {
    public WorldClient(WorldProvider provider) {
        super(provider, true);
        chunkProvider = new ChunkProviderClient(this);
    }

    @Override
    public ChunkProviderClient func_72863_F() {
        return (ChunkProviderClient) chunkProvider;
    }
}
