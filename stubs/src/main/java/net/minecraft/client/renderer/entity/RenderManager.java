// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class RenderManager {
    public World world;
    public FontRenderer fontRenderer;
    public Entity renderViewEntity, pointedEntity;
    public GameSettings options;
    public float partialTicks;
    public double renderPosX, renderPosY, renderPosZ;

    public void func_180597_a(World world, FontRenderer font, Entity viewEntity, Entity pointed, GameSettings settings, float partialTicks) {
        this.world = world;
        this.fontRenderer = font;
        this.renderViewEntity = viewEntity;
        this.pointedEntity = pointed;
        this.options = settings;
        this.partialTicks = partialTicks;
    }

    public void func_178628_a(double x, double y, double z) {
        renderPosX = x;
        renderPosY = y;
        renderPosZ = z;
    }

    /** An entity is drawn when its box is in the camera. */
    public boolean func_178635_a(Entity entity, ICamera camera, double camX, double camY, double camZ) {
        return camera.func_78546_a(entity.func_174813_aQ());
    }

    /** Draws the entity; the stand-in has no entity models. */
    public void func_188388_a(Entity entity, float partialTicks, boolean debug) {
    }

    /** The stand-in has no renderer with a second pass. */
    public boolean func_188390_b(Entity entity) {
        return false;
    }

    public void func_188389_a(Entity entity, float partialTicks) {
    }
}
