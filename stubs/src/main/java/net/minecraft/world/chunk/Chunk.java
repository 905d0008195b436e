// Stand-in for the host game, written from this project's calls.
package net.minecraft.world.chunk;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ChunkEvent;

// A 16x256x16 column of the world: 16 sections, the height map, tile entities and the entities
// of each section.
public class Chunk {
    public final int field_76635_g, field_76647_h;
    private final World world;
    private final ExtendedBlockStorage[] storageArrays = new ExtendedBlockStorage[16];
    // Per column (z << 4 | x): one above the topmost block that takes light.
    private final int[] heightMap = new int[256];
    // The lowest value in the height map.
    private int field_82912_p;
    // Per column: where rain stops; -999 until worked out.
    private final int[] field_76638_b = new int[256];
    private final Map<BlockPos, TileEntity> tileEntities = new HashMap<>();
    private final ClassInheritanceMultiMap<Entity>[] entityLists = new ClassInheritanceMultiMap[16];
    private boolean loaded, terrainPopulated, lightPopulated, modified;
    // Set by the project's lighting while the chunk's edges wait for its neighbours; the project injects it.
    public boolean FCl;
    private long inhabitedTime;

    public Chunk(World world, int x, int z) {
        this.world = world;
        field_76635_g = x;
        field_76647_h = z;
        Arrays.fill(field_76638_b, -999);
        for (int i = 0; i < entityLists.length; i++) entityLists[i] = new ClassInheritanceMultiMap<>(Entity.class);
    }

    public World func_177412_p() {
        return world;
    }

    public ExtendedBlockStorage[] func_76587_i() {
        return storageArrays;
    }

    // x and z may be world or chunk coordinates; only their low 4 bits count.
    public IBlockState func_186032_a(int x, int y, int z) {
        ExtendedBlockStorage storage;
        if (y >= 0 && y >> 4 < storageArrays.length && (storage = storageArrays[y >> 4]) != null)
            return storage.func_177485_a(x & 15, y & 15, z & 15);
        return Blocks.field_150350_a.func_176223_P();
    }

    public IBlockState func_177435_g(BlockPos pos) {
        return func_186032_a(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    public int getLightFor(EnumSkyBlock type, BlockPos pos) {
        int x = pos.func_177958_n() & 15, y = pos.func_177956_o(), z = pos.func_177952_p() & 15;
        boolean sky = type == EnumSkyBlock.SKY;
        if (sky && !world.field_73011_w.func_191066_m()) return 0;
        ExtendedBlockStorage storage = y >= 0 && y < 256 ? storageArrays[y >> 4] : null;
        if (storage == null) return sky && y >= func_76611_b(x, z) ? 15 : 0;
        return sky ? storage.func_76670_c(x, y & 15, z) : storage.func_76674_d(x, y & 15, z);
    }

    public int func_76611_b(int x, int z) {
        return heightMap[z << 4 | x];
    }

    public int[] func_177445_q() {
        return heightMap;
    }

    public int func_177442_v() {
        return field_82912_p;
    }

    public Map<BlockPos, TileEntity> func_177434_r() {
        return tileEntities;
    }

    public ClassInheritanceMultiMap<Entity>[] func_177429_s() {
        return entityLists;
    }

    // The entity goes to the section its box starts in.
    public void addEntity(Entity entity) {
        int section = (int) Math.floor(entity.func_174813_aQ().field_72338_b / 16);
        entityLists[Math.max(0, Math.min(entityLists.length - 1, section))].add(entity);
    }

    public Biome func_177411_a(BlockPos pos, BiomeProvider provider) {
        return provider.getBiome(pos);
    }

    public long func_177416_w() {
        return inhabitedTime;
    }

    public boolean func_186035_j() {
        return loaded;
    }

    public boolean func_177419_t() {
        return terrainPopulated;
    }

    public void func_177446_d(boolean populated) {
        terrainPopulated = populated;
    }

    public boolean func_177423_u() {
        return lightPopulated;
    }

    public void func_177421_e(boolean populated) {
        lightPopulated = populated;
    }

    // Marks the chunk as changed since it was last saved.
    public void func_177427_f(boolean modified) {
        this.modified = modified;
    }

    public void onLoad() {
        loaded = true;
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(this));
    }

    public void onUnload() {
        loaded = false;
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(this));
    }

    public enum EnumCreateEntityType {
        IMMEDIATE, QUEUED, CHECK
    }
}
