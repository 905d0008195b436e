package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import miteren.bootstrap.FcBootstrap;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ChunkProviderClient;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.BlockModelShapes;
import net.minecraft.client.renderer.BlockRendererDispatcher;
import net.minecraft.client.renderer.DestroyBlockProgress;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.color.BlockColors;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.client.MinecraftForgeClient;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The chunk render updater and the entity pass on a stand-in client: a world with chunks from x, z
 * 2 to 10, two stone blocks in chunk 6, 6, the viewer at 100, 70, 100 and render distance 2.
 */
public class ChunkGridTest {
    static Minecraft mc;
    static WorldClient world;
    static final IBlockState STONE = Blocks.field_150348_b.func_176223_P();
    static final Set<String> buildThreads = ConcurrentHashMap.newKeySet();
    static final List<Object> drawn = new ArrayList<>();

    @BeforeClass
    public static void standInClient() throws Exception {
        // The release path: without -ea the updater flushes, recycles and checks before rebuilding.
        ChunkGridTest.class.getClassLoader().setClassAssertionStatus("miteren.AssertionGuard", false);
        mc = client();
        mc.field_71474_y.field_151451_c = 2;
        mc.field_71460_t = new EntityRenderer();
        // The stone model is a cube of quads built per call, noting the thread that asks.
        RenderConstants.blockModelShapes.models.put(STONE, new FastBakedModel(null, true, true, false, true, null, null, null, (model, side, rand) -> {
            buildThreads.add(Thread.currentThread().getName());
            return RuntimeTools.buildQuadCache(cube(), true)[RuntimeTools.faceIndex(side)];
        }));
        mc.renderManager = new RenderManager() {
            public void func_188388_a(Entity entity, float partialTicks, boolean debug) {
                drawn.add(entity);
            }
        };
        TileEntityRendererDispatcher.field_147556_a = new TileEntityRendererDispatcher() {
            public void func_180546_a(TileEntity tileEntity, float partialTicks, int destroyStage) {
                drawn.add(tileEntity);
            }
        };
        world = new WorldClient(new WorldProvider(true));
        for (int x = 2; x <= 10; x++) {
            for (int z = 2; z <= 10; z++) {
                world.func_72863_F().provideChunk(x, z);
            }
        }
        ExtendedBlockStorage storage = chunk(6, 6).func_76587_i()[4] = new ExtendedBlockStorage(64, true);
        storage.func_186049_g().func_186013_a(4, 6, 4, STONE);
        storage.func_186049_g().func_186013_a(5, 6, 4, STONE);
        storage.func_76657_c(4, 7, 4, 15);
        Entity viewer = new Entity(world);
        viewer.field_70165_t = 100;
        viewer.field_70161_v = 100;
        mc.renderViewEntity = viewer;
    }

    /** The configuration and the game all the client tests share, made once. */
    static Minecraft client() throws Exception {
        java.lang.reflect.Field config = FcBootstrap.class.getDeclaredField("config");
        config.setAccessible(true);
        if (config.get(null) == null) {
            config.set(null, new Settings());
        }
        Minecraft mc = Minecraft.func_71410_x() != null ? Minecraft.func_71410_x() : new Minecraft();
        if (mc.blockRenderDispatcher == null) {
            mc.blockRenderDispatcher = new BlockRendererDispatcher(new BlockModelShapes(), new BlockColors());
        }
        return mc;
    }

    static Chunk chunk(int x, int z) {
        return world.func_72863_F().func_186026_b(x, z);
    }

    /** A unit cube: per face a record of the face, tint -1 and four white vertices. */
    static int[] cube() {
        int[] data = new int[6 * 30];
        for (int face = 0; face < 6; face++) {
            data[face * 30] = face;
            data[face * 30 + 1] = -1;
            for (int v = 0; v < 4; v++) {
                CubeCorner corner = CubeCorner.CORNERS[SharedTables.createFaceIndexTable()[face][v]];
                int at = face * 30 + 2 + v * 7;
                data[at] = Float.floatToIntBits((float) corner.x);
                data[at + 1] = Float.floatToIntBits((float) corner.y);
                data[at + 2] = Float.floatToIntBits((float) corner.z);
                data[at + 3] = -1;
            }
        }
        return data;
    }

    /** Where the game puts the camera. */
    static void at(Frustum frustum, double... position) {
        for (int i = 0; i < 3; i++) {
            NameMapper.setFieldValue(NameMapper.findField(Frustum.class, new String[] {"field_78543_b", "field_78544_c", "field_78542_d"}[i], true), frustum, position[i]);
        }
    }

    static void settle(RenderGlobal renderGlobal, Frustum frustum) throws InterruptedException {
        ChunkArray array = RuntimeTools.getArray(renderGlobal);
        for (int frame = 0; frame < 5000; frame++) {
            ChunkRenderUpdater.setupTerrain(renderGlobal, frustum);
            boolean waiting = array.pendingCount > 0;
            for (ChunkTask task : array.chunks) {
                waiting |= task.chunk != null && RuntimeTools.isRebuildable(task);
            }
            if (!waiting) {
                return;
            }
            Thread.sleep(1);
        }
        throw new AssertionError("rebuilds never finished");
    }

    @Test
    public void theGridFollowsTheViewerCullsAndRebuildsOnTheWorkers() throws Exception {
        RenderGlobal renderGlobal = new RenderGlobal();
        mc.field_71474_y.field_151451_c = 2;
        ChunkRenderUpdater.setWorld(renderGlobal, world);
        ChunkArray array = RuntimeTools.getArray(renderGlobal);
        // span 2 × 2 + 1 around chunk 100 >> 4 = 6; task (z × span + x) × 16 + section
        assertEquals(5, array.span);
        assertEquals(4, array.originX);
        assertSame(chunk(7, 5), array.chunkCache[RuntimeTools.indexOf(3, 1, 5)]);
        ChunkTask stone = array.chunks[(2 * 5 + 2) * 16 + 4];
        assertSame(chunk(6, 6), stone.chunk);
        assertEquals(2 * 5 + 2, RuntimeTools.getSlot(stone));

        Frustum frustum = new Frustum();
        at(frustum, 100, 70, 100);
        settle(renderGlobal, frustum);
        assertFalse(buildThreads.isEmpty());
        for (String thread : buildThreads) {
            assertTrue(thread, thread.startsWith("FC worker"));
        }
        // Two blocks side by side: 12 faces less the 2 they share, relative to the section origin;
        // the up face of the first block takes the sky light above it.
        ByteBuffer solid = stone.buffers[BlockRenderLayer.SOLID.ordinal()];
        assertEquals(10 * 4 * 28, solid.remaining());
        assertNull(stone.buffers[BlockRenderLayer.TRANSLUCENT.ordinal()]);
        int up = 4 * 28 * EnumFacing.UP.ordinal();
        assertEquals(7f, solid.getFloat(up + 4), 0);
        assertEquals(15 << 20, solid.getInt(up + 24));
        assertEquals(16, array.slotCounts[2 * 5 + 2]);
        ChunkRenderUpdater.setupTerrain(renderGlobal, frustum);
        assertTrue(array.activeList.contains(stone) && array.activePending.isEmpty());

        // One chunk east: columns move one to the west and keep their tasks and geometry; the
        // column entering takes the tasks of the one leaving, with the world's chunk.
        Chunk[] before = array.chunkCache.clone();
        ChunkTask leaving = array.chunks[(2 * 5) * 16 + 4];
        at(frustum, 116, 70, 100);
        ChunkRenderUpdater.setupTerrain(renderGlobal, frustum);
        assertEquals(5, array.originX);
        assertSame(before[RuntimeTools.indexOf(1, 3, 5)], array.chunkCache[RuntimeTools.indexOf(0, 3, 5)]);
        assertSame(stone, array.chunks[(2 * 5 + 1) * 16 + 4]);
        assertNotNull(stone.buffers);
        assertSame(leaving, array.chunks[(2 * 5 + 4) * 16 + 4]);
        assertSame(chunk(9, 6), leaving.chunk);
        assertNull(leaving.buffers);
        assertEquals(0, array.slotCounts[2 * 5 + 4]);
        settle(renderGlobal, frustum);

        // A step west and straight back while the entering column's rebuilds are pending: their
        // results come back for a column that has left again and are dropped; the frames go on.
        at(frustum, 100, 70, 100);
        ChunkRenderUpdater.setupTerrain(renderGlobal, frustum);
        assertTrue(array.pendingCount > 0);
        at(frustum, 116, 70, 100);
        settle(renderGlobal, frustum);
        assertSame(chunk(9, 6), leaving.chunk);
        assertEquals(10 * 4 * 28, stone.buffers[0].remaining());

        // Only what is east of the camera is seen: chunks 7 to 9, nearest first.
        frustum.planes = new float[][] {{1, 0, 0, 0}};
        ChunkRenderUpdater.setupTerrain(renderGlobal, frustum);
        assertEquals(3 * 5 * 16, array.visibleChunks.size());
        for (Object task : array.visibleChunks) {
            assertTrue(((ChunkTask) task).chunk.field_76635_g >= 7);
        }
        ChunkTask first = (ChunkTask) array.visibleChunks.get(0);
        assertEquals(7, first.chunk.field_76635_g);
        assertEquals(70 >> 4, first.sectionIndex);
        frustum.planes = new float[0][];

        // tick: every 40 ticks progress older than 400 ticks goes; light updates mark the blocks
        // around them only while no rebuild is pending.
        renderGlobal.field_72773_u = 439;
        renderGlobal.field_72738_E.put(1, progress(39));
        renderGlobal.field_72738_E.put(2, progress(40));
        renderGlobal.field_184387_ae.add(new BlockPos(100, 70, 100));
        array.pendingCount = 1;
        ChunkRenderUpdater.tick(renderGlobal);
        assertEquals(Collections.singleton(2), renderGlobal.field_72738_E.keySet());
        assertEquals(1, renderGlobal.field_184387_ae.size());
        array.pendingCount = 0;
        ChunkRenderUpdater.tick(renderGlobal);
        assertTrue(renderGlobal.field_184387_ae.isEmpty());
        assertTrue(RuntimeTools.isRebuildable(stone));
        assertFalse(RuntimeTools.isRebuildable(array.chunks[(2 * 5 + 1) * 16 + 5]));

        // A chunk unloading leaves its column; loading it again brings it back, to be rebuilt.
        // As the client's chunk provider does: the chunk leaves the provider, then posts its unload event.
        new eZ();
        Chunk unloaded = chunk(9, 6);
        ((Map) FcUtil.getField(NameMapper.findField(ChunkProviderClient.class, "loadedChunks", true), world.func_72863_F())).values().remove(unloaded);
        unloaded.onUnload();
        assertNull(array.chunkCache[RuntimeTools.indexOf(4, 2, 5)]);
        assertNull(leaving.chunk);
        world.func_72863_F().provideChunk(9, 6);
        assertSame(chunk(9, 6), leaving.chunk);
        assertTrue(RuntimeTools.isRebuildable(leaving));

        // A render distance of 3 regrows the grid around the same centre; everything is rebuilt.
        mc.field_71474_y.field_151451_c = 3;
        ChunkRenderUpdater.setupTerrain(renderGlobal, frustum);
        assertEquals(7, array.span);
        assertEquals(4, array.originX);
        ChunkTask moved = array.chunks[(3 * 7 + 2) * 16 + 4];
        assertSame(chunk(6, 6), moved.chunk);
        settle(renderGlobal, frustum);
        assertEquals(10 * 4 * 28, moved.buffers[0].remaining());
    }

    /** Only what the visible sections hold is drawn, with the sky-wide entities, and counted in pass 0. */
    @Test
    public void theEntityPassDrawsTheVisibleSections() {
        mc.field_71474_y.field_151451_c = 2;
        RenderGlobal renderGlobal = new RenderGlobal();
        ChunkRenderUpdater.setWorld(renderGlobal, world);
        Frustum frustum = new Frustum();
        at(frustum, 116, 70, 100);
        frustum.planes = new float[][] {{1, 0, 0, 0}};
        ChunkRenderUpdater.setupTerrain(renderGlobal, frustum);
        Entity seen = entity(120, 70, 100), hidden = entity(90, 70, 100), lightning = entity(0, 70, 0);
        chunk(7, 6).addEntity(seen);
        chunk(5, 6).addEntity(hidden);
        world.field_72996_f.addAll(Arrays.asList(seen, hidden));
        world.field_73007_j.add(lightning);
        TileEntity chest = new TileEntity(new BlockPos(120, 70, 100));
        chunk(7, 6).func_177434_r().put(chest.func_174877_v(), chest);
        chunk(6, 6).func_177434_r().put(new BlockPos(100, 70, 100), new TileEntity(new BlockPos(100, 70, 100)));
        MinecraftForgeClient.renderPass = 0;
        WorldRenderHelper.renderEntities(renderGlobal, mc.renderViewEntity, frustum, 0.5F);
        assertEquals(Arrays.asList(lightning, seen, chest), drawn);
        assertEquals("E: 1/2, TE: 1", WorldRenderHelper.getDebugString(renderGlobal));
        MinecraftForgeClient.renderPass = 1;
        WorldRenderHelper.renderEntities(renderGlobal, mc.renderViewEntity, frustum, 0.5F);
        assertEquals("E: 1/2, TE: 1", WorldRenderHelper.getDebugString(renderGlobal));
    }

    static Entity entity(double x, double y, double z) {
        return CollisionTest.setEntityBoundingBox(new Entity(world), new AxisAlignedBB(x, y, z, x + 1, y + 1, z + 1));
    }

    static DestroyBlockProgress progress(int tick) {
        DestroyBlockProgress progress = new DestroyBlockProgress(0, new BlockPos(0, 0, 0));
        NameMapper.setFieldValue(NameMapper.findField(DestroyBlockProgress.class, "createdAtCloudUpdateTick", true), progress, tick);
        return progress;
    }
}
