// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.client.event;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraftforge.fml.common.eventhandler.Event;

// About the view from an entity; state is the block the camera is in.
public class EntityViewRenderEvent extends Event {
    private final Entity entity;
    private final IBlockState state;

    public EntityViewRenderEvent(Entity entity, IBlockState state) {
        this.entity = entity;
        this.state = state;
    }

    public Entity getEntity() {
        return entity;
    }

    public IBlockState getState() {
        return state;
    }

    // The fog density; a cancelled event's density replaces the game's own.
    public static class FogDensity extends EntityViewRenderEvent {
        private float density;

        public FogDensity(Entity entity, IBlockState state, float density) {
            super(entity, state);
            this.density = density;
        }

        public void setDensity(float density) {
            this.density = density;
        }

        @Override
        public boolean isCancelable() {
            return true;
        }
    }
}
