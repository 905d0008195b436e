// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.common;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.relauncher.Side;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
    // A dedicated server unless the client has started.
    private volatile Side side = Side.SERVER;
    private volatile MinecraftServer server;

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    public Side getSide() {
        return side;
    }

    public void setSide(Side side) {
        this.side = side;
    }

    // The running server, null when none runs.
    public MinecraftServer getMinecraftServerInstance() {
        return server;
    }

    public void handleServerAboutToStart(MinecraftServer server) {
        this.server = server;
        Loader.instance().serverAboutToStart();
    }

    public void handleServerStarting(MinecraftServer server) {
        Loader.instance().serverStarting();
    }

    public void handleServerStopped(MinecraftServer server) {
        this.server = null;
    }
}
