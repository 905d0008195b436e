// Stand-in for the host game, written from this project's calls.
package net.minecraft.entity;

import net.minecraft.network.datasync.DataParameter;
import net.minecraft.scoreboard.Team;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.World;

public class Entity {
    protected World world;
    private AxisAlignedBB boundingBox = new AxisAlignedBB(0, 0, 0, 0, 0, 0);
    private Team team;
    private boolean outsideBorder;
    public Entity ridingEntity;
    public double field_70165_t, field_70161_v;

    public Entity(World world) {
        this.world = world;
    }

    public World func_130014_f_() {
        return world;
    }

    public MinecraftServer func_184102_h() {
        return world.getMinecraftServer();
    }

    // Forge: entities draw in the first pass
    public boolean shouldRenderInPass(int pass) {
        return pass == 0;
    }

    // whether one rides the other
    public boolean func_184215_y(Entity other) {
        return ridingEntity == other || other != null && other.ridingEntity == this;
    }

    public AxisAlignedBB func_174813_aQ() {
        return boundingBox;
    }

    // A box other entities collide with; most entities have none.
    public AxisAlignedBB func_70046_E() {
        return null;
    }

    // The box this entity collides with when it meets the given one; most entities have none.
    public AxisAlignedBB func_70114_g(Entity other) {
        return null;
    }

    // Parts of a multi-part entity; null for a single part.
    public Entity[] func_70021_al() {
        return null;
    }

    public boolean func_70104_M() {
        return false;
    }

    public Team func_96124_cp() {
        return team;
    }

    public boolean func_184223_x(Entity other) {
        return getLowestRidingEntity() == other.getLowestRidingEntity();
    }

    private Entity getLowestRidingEntity() {
        Entity e = this;
        while (e.ridingEntity != null) e = e.ridingEntity;
        return e;
    }

    public boolean func_174832_aS() {
        return outsideBorder;
    }

    public void func_174821_h(boolean outside) {
        outsideBorder = outside;
    }

    // Called when one of the entity's synced values changes.
    public void func_184206_a(DataParameter<?> key) {
    }
}
