/*
 * Answers block, light, biome and tile-entity queries for a region held in a ChunkArray through
 * the IBlockAccess interface. Chunk and state lookups go through RuntimeTools helpers given this
 * cache, while the world is asked only for its type and whether it has sky light. maxHeight bounds
 * every Y check. Out-of-range Y or a missing chunk falls back to a default: zero, the fixed biome,
 * full sky light, air, or the caller's solidity default.
 */
package miteren;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Biomes;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldType;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;

final class ChunkCache implements IBlockAccess
{
    public final ChunkArray chunkArray;
    /**
     * sectionCount times 16 blocks; e.g. 16 sections give 256, so valid Y runs 0 to 255.
     */
    public final int maxHeight;
    private World world;
    
    public final WorldType func_175624_G() {
        return this.world.func_175624_G();
    }
    
    public final int func_175627_a(final BlockPos blockPos, final EnumFacing enumFacing) {
        // Out-of-range Y, a missing chunk or the shared air state all give 0 without asking the
        // block.
        if (blockPos.func_177956_o() >= 0 && blockPos.func_177956_o() < this.maxHeight) {
            final Chunk chunk;
            if ((chunk = RuntimeTools.getChunk(this, blockPos)) != null) {
                final IBlockState state;
                // An identity test against the shared air state skips the block call in the common
                // empty case.
                if ((state = chunk.func_177435_g(blockPos)) != CommonBlockStates.air) {
                    return state.func_185893_b(this, blockPos, enumFacing);
                }
            }
        }
        return 0;
    }
    
    @Override
    public final Biome func_180494_b(final BlockPos blockPos) {
        final Chunk chunk;
        // A missing chunk yields the fixed fallback biome rather than null.
        if ((chunk = RuntimeTools.getChunk(this, blockPos)) == null) {
            return Biomes.field_76772_c;
        }
        return chunk.func_177411_a(blockPos, chunk.func_177412_p().func_72959_q());
    }
    
    @Override
    public final IBlockState func_180495_p(final BlockPos blockPos) {
        return RuntimeTools.getBlockState(this, blockPos.func_177958_n(), blockPos.func_177956_o(), blockPos.func_177952_p());
    }
    
    public ChunkCache(final World world, final ChunkArray chunkArray) {
        this.chunkArray = chunkArray;
        this.world = world;
        this.maxHeight = chunkArray.sectionCount << 4;
    }
    
    /**
     * Packs sky light from bit 20 and block light from bit 4 into one int; the incoming blockLight
     * acts as a minimum that can only be raised. E.g. sky 15 and block 7 give 15<<20 | 7<<4 =
     * 0xF00070.
     */
    @Override
    public final int func_175626_b(final BlockPos blockPos, int blockLight) {
        final int x = blockPos.func_177958_n();
        final int y = blockPos.func_177956_o();
        final int z = blockPos.func_177952_p();
        // Without sky light, sky is 0 on the in-range paths as well.
        final boolean hasSkyLight = this.world.field_73011_w.func_191066_m();
        int skyLight;
        final Chunk chunk;
        // Positions out of Y range or in unloaded chunks count as open sky: 15 when the dimension
        // has sky light.
        if (y >= 0 && y < this.maxHeight && (chunk = RuntimeTools.getChunkAt(this, x, z)) != null) {
            if (!chunk.func_186032_a(x, y, z).func_185916_f()) {
                // Chunk-local coordinates come from the low four bits, e.g. x = -3 gives 13.
                final int localX = x & 0xF;
                final int localZ = z & 0xF;
                skyLight = hasSkyLight ? RuntimeTools.getLight(chunk, localX, y, localZ, true) : 0;
                blockLight = Math.max(RuntimeTools.getLight(chunk, localX, y, localZ, false), blockLight);
            }
            else {
                // blocks using neighbour brightness take the brightest adjacent light values
                skyLight = 0;
                for (final EnumFacing facing : EnumFacing.field_82609_l) {
                    // Skips the face below at y 0 and the face above at the top layer, so
                    // neighbour Y stays within 0 to maxHeight-1.
                    if ((facing != EnumFacing.DOWN || y != 0) && (facing != EnumFacing.UP || y != this.maxHeight - 1)) {
                        final int neighbourX = x + facing.func_82601_c();
                        final int neighbourY = y + facing.func_96559_d();
                        final int neighbourZ = z + facing.func_82599_e();
                        final Chunk neighbourChunk;
                        // A neighbour may lie in another chunk, so the chunk is looked up per face
                        // and missing ones add nothing.
                        if ((neighbourChunk = RuntimeTools.getChunkAt(this, neighbourX, neighbourZ)) != null) {
                            final int localX = neighbourX & 0xF;
                            final int localZ = neighbourZ & 0xF;
                            if (hasSkyLight) {
                                skyLight = Math.max(skyLight, RuntimeTools.getLight(neighbourChunk, localX, neighbourY, localZ, true));
                            }
                            blockLight = Math.max(blockLight, RuntimeTools.getLight(neighbourChunk, localX, neighbourY, localZ, false));
                        }
                    }
                }
            }
        }
        else {
            skyLight = (hasSkyLight ? 15 : 0);
        }
        return skyLight << 20 | blockLight << 4;
    }
    
    /**
     * True for out-of-range Y, a missing chunk or the shared air state; any other state asks its
     * block's isAir.
     */
    public final boolean func_175623_d(final BlockPos blockPos) {
        if (blockPos.func_177956_o() >= 0 && blockPos.func_177956_o() < this.maxHeight) {
            final Chunk chunk;
            if ((chunk = RuntimeTools.getChunk(this, blockPos)) != null) {
                final IBlockState state;
                if ((state = chunk.func_177435_g(blockPos)) != CommonBlockStates.air) {
                    return state.func_177230_c().isAir(state, this, blockPos);
                }
            }
        }
        return true;
    }
    
    public final TileEntity func_175625_s(final BlockPos blockPos) {
        return RuntimeTools.getTileEntity(this, blockPos, Chunk.EnumCreateEntityType.CHECK);
    }
    
    public final boolean isSideSolid(final BlockPos blockPos, final EnumFacing enumFacing, final boolean defaultValue) {
        if (blockPos.func_177956_o() >= 0 && blockPos.func_177956_o() < this.maxHeight) {
            final Chunk chunk;
            if ((chunk = RuntimeTools.getChunk(this, blockPos)) != null) {
                return chunk.func_177435_g(blockPos).isSideSolid(this, blockPos, enumFacing);
            }
        }
        // Out-of-range or unloaded positions return the caller's default.
        return defaultValue;
    }
}
