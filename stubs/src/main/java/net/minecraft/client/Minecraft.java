// Stand-in for the host game, written from this project's calls.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.BlockRendererDispatcher;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.color.BlockColors;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.RayTraceResult;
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
    public TextureManager field_71446_o;
    public FontRenderer field_71466_p;
    // the entity under the cursor, and what the cursor points at
    public Entity field_147125_j;
    public RayTraceResult field_71476_x;
    public EntityRenderer field_71460_t;
    // the entity the world is seen from
    public Entity renderViewEntity;
    public IResourceManager resourceManager;
    public RenderManager renderManager;
    public BlockRendererDispatcher blockRenderDispatcher;
    public BlockColors blockColors;
    public TextureMap textureMapBlocks;

    public Minecraft() {
        instance = this;
        FMLCommonHandler.instance().setSide(Side.CLIENT);
    }

    public static Minecraft func_71410_x() {
        return instance;
    }

    public Entity func_175606_aa() {
        return renderViewEntity;
    }

    public IResourceManager func_110442_L() {
        return resourceManager;
    }

    public RenderManager func_175598_ae() {
        return renderManager;
    }

    public TextureManager func_110434_K() {
        return field_71446_o;
    }

    public BlockRendererDispatcher func_175602_ab() {
        return blockRenderDispatcher;
    }

    public BlockColors func_184125_al() {
        return blockColors;
    }

    public TextureMap func_147117_R() {
        return textureMapBlocks;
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
