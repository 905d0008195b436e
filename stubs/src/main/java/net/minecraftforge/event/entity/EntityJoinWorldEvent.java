// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.event.entity;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

// An entity is about to be added to a world; cancelling keeps it out.
public class EntityJoinWorldEvent extends Event {
    private final Entity entity;
    private final World world;

    public EntityJoinWorldEvent(Entity entity, World world) {
        this.entity = entity;
        this.world = world;
    }

    public Entity getEntity() {
        return entity;
    }

    public World getWorld() {
        return world;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
