// Stand-in for the host game, written from this project's calls.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.init.Biomes;
import net.minecraft.init.Blocks;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

public abstract class World implements IBlockAccess {
    // The largest half-width of an entity's box, how far entity searches reach into neighbours.
    public static double MAX_ENTITY_RADIUS = 2.0;
    public final WorldProvider field_73011_w;
    // true on the client
    public final boolean field_72995_K;
    public final List<Entity> field_72996_f = new ArrayList<>();
    // entities seen from anywhere, such as lightning
    public final List<Entity> field_73007_j = new ArrayList<>();
    protected IChunkProvider chunkProvider;
    private final WorldBorder worldBorder = new WorldBorder();
    private final BiomeProvider biomeProvider = new BiomeProvider(Biomes.field_76772_c);
    private final List<IWorldEventListener> eventListeners = new ArrayList<>();
    private EnumDifficulty difficulty = EnumDifficulty.NORMAL;
    protected long worldTime;

    protected World(WorldProvider provider, boolean remote) {
        field_73011_w = provider;
        field_72995_K = remote;
    }

    public IChunkProvider func_72863_F() {
        return chunkProvider;
    }

    public Chunk func_72964_e(int x, int z) {
        return chunkProvider.provideChunk(x, z);
    }

    public MinecraftServer getMinecraftServer() {
        return null;
    }

    public long func_72820_D() {
        return worldTime;
    }

    public void setWorldTime(long time) {
        worldTime = time;
    }

    // 1 at full moon down to 0 at new moon; the moon's phase moves on each 24000-tick day.
    public float func_130001_d() {
        return Math.abs(4 - (int) (worldTime / 24000L % 8L)) / 4.0F;
    }

    public EnumDifficulty func_175659_aa() {
        return difficulty;
    }

    public WorldBorder func_175723_af() {
        return worldBorder;
    }

    public boolean func_191503_g(Entity entity) {
        return worldBorder.contains(entity.func_174813_aQ());
    }

    public BiomeProvider func_72959_q() {
        return biomeProvider;
    }

    @Override
    public WorldType func_175624_G() {
        return WorldType.DEFAULT;
    }

    private Chunk loadedChunk(BlockPos pos) {
        return pos.func_177956_o() < 0 || pos.func_177956_o() >= 256 ? null
                : chunkProvider.func_186026_b(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
    }

    @Override
    public IBlockState func_180495_p(BlockPos pos) {
        Chunk chunk = loadedChunk(pos);
        return chunk == null ? Blocks.field_150350_a.func_176223_P() : chunk.func_177435_g(pos);
    }

    @Override
    public boolean func_175623_d(BlockPos pos) {
        IBlockState state = func_180495_p(pos);
        return state.func_177230_c().isAir(state, this, pos);
    }

    @Override
    public TileEntity func_175625_s(BlockPos pos) {
        Chunk chunk = loadedChunk(pos);
        return chunk == null ? null : chunk.func_177434_r().get(pos);
    }

    @Override
    public int func_175626_b(BlockPos pos, int lightValue) {
        Chunk chunk = loadedChunk(pos);
        if (chunk == null) return (field_73011_w.func_191066_m() ? 15 : 0) << 20 | lightValue << 4;
        return chunk.getLightFor(EnumSkyBlock.SKY, pos) << 20 | Math.max(lightValue, chunk.getLightFor(EnumSkyBlock.BLOCK, pos)) << 4;
    }

    @Override
    public Biome func_180494_b(BlockPos pos) {
        Chunk chunk = loadedChunk(pos);
        return chunk == null ? biomeProvider.getBiome(pos) : chunk.func_177411_a(pos, biomeProvider);
    }

    @Override
    public int func_175627_a(BlockPos pos, EnumFacing side) {
        return func_180495_p(pos).func_185893_b(this, pos, side);
    }

    @Override
    public boolean isSideSolid(BlockPos pos, EnumFacing side, boolean _default) {
        return loadedChunk(pos) == null ? _default : func_180495_p(pos).isSideSolid(this, pos, side);
    }

    public void func_72954_a(IWorldEventListener listener) {
        eventListeners.add(listener);
    }

    public void func_72848_b(IWorldEventListener listener) {
        eventListeners.remove(listener);
    }

    // the height blocks can be placed up to
    public int func_72800_K() {
        return 256;
    }

    public void func_184138_a(BlockPos pos, IBlockState oldState, IBlockState newState, int flags) {
        for (IWorldEventListener listener : eventListeners) listener.notifyBlockUpdate(this, pos, oldState, newState, flags);
    }

    public void func_147458_c(int x1, int y1, int z1, int x2, int y2, int z2) {
        for (IWorldEventListener listener : eventListeners) listener.markBlockRangeForRenderUpdate(x1, y1, z1, x2, y2, z2);
    }

    // Adds the entity unless a handler of the join event cancels it.
    public boolean spawnEntity(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(entity, this))) return false;
        field_72996_f.add(entity);
        AxisAlignedBB box = entity.func_174813_aQ();
        func_72964_e((int) Math.floor((box.field_72340_a + box.field_72336_d) / 2) >> 4,
                (int) Math.floor((box.field_72339_c + box.field_72334_f) / 2) >> 4).addEntity(entity);
        return true;
    }
}
