package miteren;

import java.util.Arrays;

import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldType;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;

/**
 * The 3 by 3 chunks around a chunk being lit, looked up on first use; block states are read from
 * the cached chunks, everything else from the world.
 */
final class ChunkLightCache implements IBlockAccess {
	/**
	 * Marks a chunk not looked up yet.
	 */
	static final Chunk missing = new Chunk(null, 0, 0);
	final Chunk[] chunks = new Chunk[9];
	final int originX;
	final int originZ;
	final World world;

	ChunkLightCache(Chunk center) {
		Arrays.fill(chunks, missing);
		chunks[4] = center;
		originX = center.field_76635_g - 1;
		originZ = center.field_76647_h - 1;
		world = center.func_177412_p();
	}

	@Override
	public IBlockState func_180495_p(BlockPos pos) {
		return MiteRenHelper.getBlockStateAt(this, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
	}

	@Override
	public TileEntity func_175625_s(BlockPos pos) {
		return world.func_175625_s(pos);
	}

	@Override
	public int func_175626_b(BlockPos pos, int lightValue) {
		return world.func_175626_b(pos, lightValue);
	}

	@Override
	public boolean func_175623_d(BlockPos pos) {
		return world.func_175623_d(pos);
	}

	@Override
	public Biome func_180494_b(BlockPos pos) {
		return world.func_180494_b(pos);
	}

	@Override
	public int func_175627_a(BlockPos pos, EnumFacing side) {
		return world.func_175627_a(pos, side);
	}

	@Override
	public WorldType func_175624_G() {
		return world.func_175624_G();
	}

	@Override
	public boolean isSideSolid(BlockPos pos, EnumFacing side, boolean _default) {
		return world.isSideSolid(pos, side, _default);
	}
}
