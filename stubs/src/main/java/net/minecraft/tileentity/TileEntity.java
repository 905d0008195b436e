// Stand-in for the host game, written from this project's calls.
package net.minecraft.tileentity;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class TileEntity {
    private World world;
    private BlockPos pos;

    public TileEntity(BlockPos pos) {
        this.pos = pos;
    }

    public World func_145831_w() {
        return world;
    }

    public void func_145834_a(World world) {
        this.world = world;
    }

    public BlockPos func_174877_v() {
        return pos;
    }
}
