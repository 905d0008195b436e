// Stand-in for the host game, written from this project's calls.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityItem extends Entity {
    public EntityItem(World world) {
        super(world);
    }
}
