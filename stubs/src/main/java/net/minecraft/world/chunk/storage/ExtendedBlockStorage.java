// Stand-in for the host game, written from this project's calls.
package net.minecraft.world.chunk.storage;

import net.minecraft.block.state.IBlockState;
import net.minecraft.world.chunk.BlockStateContainer;
import net.minecraft.world.chunk.NibbleArray;

// A 16x16x16 section of a chunk: block states, block light and (with sky) sky light.
public class ExtendedBlockStorage {
    private BlockStateContainer data = new BlockStateContainer();
    private final NibbleArray blockLight = new NibbleArray();
    private final NibbleArray skyLight;

    public ExtendedBlockStorage(int yBase, boolean storeSkylight) {
        skyLight = storeSkylight ? new NibbleArray() : null;
    }

    public BlockStateContainer func_186049_g() {
        return data;
    }

    public IBlockState func_177485_a(int x, int y, int z) {
        return data.func_186016_a(x, y, z);
    }

    public NibbleArray func_76661_k() {
        return blockLight;
    }

    public NibbleArray func_76671_l() {
        return skyLight;
    }

    public int func_76674_d(int x, int y, int z) {
        return blockLight.func_177480_a(y << 8 | z << 4 | x);
    }

    public void func_76677_d(int x, int y, int z, int value) {
        blockLight.func_177482_a(y << 8 | z << 4 | x, value);
    }

    public int func_76670_c(int x, int y, int z) {
        return skyLight.func_177480_a(y << 8 | z << 4 | x);
    }

    public void func_76657_c(int x, int y, int z, int value) {
        skyLight.func_177482_a(y << 8 | z << 4 | x, value);
    }
}
