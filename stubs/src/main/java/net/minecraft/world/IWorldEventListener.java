// Stand-in for the host game, written from this project's calls.
package net.minecraft.world;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;

// Told of block changes, e.g. to redraw them.
public interface IWorldEventListener {
    void notifyBlockUpdate(World world, BlockPos pos, IBlockState oldState, IBlockState newState, int flags);

    void markBlockRangeForRenderUpdate(int x1, int y1, int z1, int x2, int y2, int z2);
}
