// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public class TileEntityRendererDispatcher {
    public static TileEntityRendererDispatcher field_147556_a = new TileEntityRendererDispatcher();
    public static double field_147554_b, field_147555_c, field_147552_d;
    public World world;
    public TextureManager textureManager;
    public FontRenderer fontRenderer;
    public Entity entity;
    public RayTraceResult cameraHitResult;
    public float partialTicks;

    public void func_190056_a(World world, TextureManager textures, FontRenderer font, Entity entity, RayTraceResult hit, float partialTicks) {
        this.world = world;
        this.textureManager = textures;
        this.fontRenderer = font;
        this.entity = entity;
        this.cameraHitResult = hit;
        this.partialTicks = partialTicks;
    }

    /** Draws the tile entity; the stand-in has no tile entity renderers. */
    public void func_180546_a(TileEntity tileEntity, float partialTicks, int destroyStage) {
    }
}
