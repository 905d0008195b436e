// Stand-in for the host game, written from this project's calls.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.world.WorldProvider;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.relauncher.Side;

// The client game, made on the game thread.
public class Minecraft {
    private static Minecraft instance;
    public final GameSettings field_71474_y = new GameSettings();
    // the local player, null outside a world
    public EntityPlayerSP field_71439_g;
    private final Thread gameThread = Thread.currentThread();

    public Minecraft() {
        instance = this;
        FMLCommonHandler.instance().setSide(Side.CLIENT);
    }

    public static Minecraft func_71410_x() {
        return instance;
    }

    public boolean func_152345_ab() {
        return Thread.currentThread() == gameThread;
    }

    // Loads the mods.
    public void init() {
        Loader.instance().loadMods();
        Loader.instance().initializeMods();
    }

    // Connects to a server: the client world with the local player in it.
    public void loadWorld(GameProfile profile) {
        MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientConnectedToServerEvent());
        WorldClient world = new WorldClient(new WorldProvider(true));
        field_71439_g = new EntityPlayerSP(world, profile);
        world.spawnEntity(field_71439_g);
    }

    // The events of one frame: the render tick and, with the debug screen on, the screen's text.
    public void runGameLoop() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent());
        if (field_71474_y.field_74330_P) MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Text(new ArrayList<>(), new ArrayList<>()));
    }
}
