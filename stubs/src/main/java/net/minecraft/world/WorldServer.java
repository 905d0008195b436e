// Stand-in for the host game, written from this project's calls.
package net.minecraft.world;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.gen.ChunkProviderServer;

public class WorldServer extends World {
    private final MinecraftServer server;

    public WorldServer(MinecraftServer server, WorldProvider provider) {
        super(provider, false);
        this.server = server;
        chunkProvider = new ChunkProviderServer(this);
    }

    @Override
    public ChunkProviderServer func_72863_F() {
        return (ChunkProviderServer) chunkProvider;
    }

    @Override
    public MinecraftServer getMinecraftServer() {
        return server;
    }

    public void tick() {
        worldTime++;
    }
}
