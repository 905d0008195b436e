// Stand-in for the host game, written from this project's calls.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.management.PlayerList;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MinecraftServer implements Runnable {
    private static final Logger LOGGER = LogManager.getLogger();
    private final boolean dedicated;
    private final PlayerList playerList = new PlayerList();
    private final List<WorldServer> worlds = new ArrayList<>();
    private volatile boolean serverRunning = true;
    // Set once the first tick has run; read by name.
    private boolean field_71296_Q;
    private Thread serverThread;
    private int tickCounter;

    public MinecraftServer(boolean dedicated) {
        this.dedicated = dedicated;
    }

    // The dedicated server: loads the mods, runs the server on its thread and reads the console
    // until "stop" or the end of input.
    public static void main(String[] args) throws IOException {
        Loader.instance().loadMods();
        Loader.instance().initializeMods();
        MinecraftServer server = new MinecraftServer(true);
        server.startServerThread();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            LOGGER.info("Unknown command: {}", line);
        }
        server.initiateShutdown();
    }

    public void startServerThread() {
        (serverThread = new Thread(this, "Server thread")).start();
    }

    public void initiateShutdown() {
        serverRunning = false;
    }

    // Loads the overworld and its spawn chunks, then ticks every 50 ms until shut down.
    @Override
    public void run() {
        try {
            FMLCommonHandler.instance().handleServerAboutToStart(this);
            WorldServer overworld = new WorldServer(this, new WorldProvider(true));
            worlds.add(overworld);
            DimensionManager.setWorld(0, overworld);
            for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) overworld.func_72863_F().provideChunk(x, z);
            FMLCommonHandler.instance().handleServerStarting(this);
            LOGGER.info("Done, the server is running");
            func_71217_p();
            field_71296_Q = true;
            for (long next = System.nanoTime(); func_71278_l(); func_71217_p()) {
                next += 50_000_000L;
                long wait = next - System.nanoTime();
                if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            }
        } catch (InterruptedException e) {
            LOGGER.warn("Server thread interrupted");
        } finally {
            LOGGER.info("Stopping server after {} ticks", tickCounter);
            for (WorldServer world : worlds) world.func_72863_F().unloadAll();
            DimensionManager.setWorld(0, null);
            FMLCommonHandler.instance().handleServerStopped(this);
        }
    }

    public void func_71217_p() {
        tickCounter++;
        for (WorldServer world : worlds) world.tick();
    }

    public boolean func_71278_l() {
        return serverRunning;
    }

    public boolean func_71262_S() {
        return dedicated;
    }

    public boolean func_152345_ab() {
        return Thread.currentThread() == serverThread;
    }

    public PlayerList func_184103_al() {
        return playerList;
    }
}
