package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.DimensionManager;

import org.junit.Test;

public class WorldHooksTest {
	static final class Ticking extends TileEntity implements ITickable {
		Ticking(int x) {
			super(new BlockPos(x, 64, 0));
		}
	}

	@Test
	public void tileEntitiesTickAndListAcrossChunks() {
		TestWorld w = new TestWorld(1, 0);
		TileEntity plain = new TileEntity(new BlockPos(1, 64, 1));
		TileEntity a = new Ticking(2);
		TileEntity b = new Ticking(20);
		assertTrue(do_.addTileEntity(w.world, plain));
		assertSame(w.world, plain.func_145831_w());
		do_.addTileEntities(w.world, Arrays.asList(a, b));
		assertEquals(Arrays.asList(a, b), TickableTileEntities.forWorld(w.world));
		for (TileEntity tileEntity : new TileEntity[] {plain, a, b}) {
			w.chunk(tileEntity.func_174877_v().func_177958_n(), 0).func_177434_r().put(tileEntity.func_174877_v(), tileEntity);
		}
		List loaded = do_.getLoadedChunks(w.world);
		assertEquals(3, loaded.size());
		assertEquals(new HashSet(Arrays.asList(plain, a, b)), new HashSet(loaded));
		try {
			loaded.get(3);
			fail();
		} catch (IndexOutOfBoundsException e) {
		}
	}

	@Test
	public void otherHooks() throws Exception {
		TestWorld w = new TestWorld(0, 0);
		Chunk chunk = w.chunk(0, 0);
		NameMapper.setFieldValue(NameMapper.findField(Chunk.class, "inhabitedTime", true), chunk, 3600L);
		w.world.setWorldTime(24000 * 8);
		DifficultyInstance here = do_.getDifficultyAt(w.world, new BlockPos(3, 70, 3));
		assertEquals(Arrays.asList(192000L, 3600L, 1.0F), Arrays.asList(here.worldTime, here.inhabitedTime, here.moonPhaseFactor));
		DifficultyInstance unloaded = do_.getDifficultyAt(w.world, new BlockPos(100, 70, 3));
		assertEquals(Arrays.asList(0L, 0.0F), Arrays.asList(unloaded.inhabitedTime, unloaded.moonPhaseFactor));

		for (double value : new double[] {-3, -0.5, 0, 0.7, 12}) {
			assertEquals(Math.atan(value), do_.fastAtan(value), 2e-4);
			assertEquals(Math.atan2(value, -0.3), do_.fastAtan2(value, -0.3), 2e-4);
		}
		assertEquals(0.0, do_.fastAtan2(0, 0), 0);
		assertNotEquals(do_.generateUuid(), do_.generateUuid());

		DimensionManager.setWorld(7, w.world);
		assertTrue(Arrays.asList(do_.getDimensionIds(true)).contains(7));
		assertTrue(DimensionWorldCache.worlds.containsKey(w.world));
		do_.removeWorldCache(7, w.world, null);
		assertFalse(DimensionWorldCache.worlds.containsKey(w.world));
		DimensionManager.setWorld(7, null);

		do_.beginBiomeDecoration(null, w.world, null, null, 0, 0);
		try {
			do_.beginBiomeDecoration(null, w.world, null, null, 0, 0);
			fail();
		} catch (IllegalStateException e) {
			assertEquals("reentrant biome decoration", e.getMessage());
		}
		do_.endBiomeDecoration(null, w.world, null, null, 0, 0);
		do_.beginBiomeDecoration(null, w.world, null, null, 0, 0);
		do_.endBiomeDecoration(null, w.world, null, null, 0, 0);

		MiterenModContainer.proxy = new fK();
		try {
			do_.checkServerThread();
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage().startsWith("invalid thread (expecting server)"));
		}
	}

	@Test
	public void serverLoopFramesLeaveCrashReports() {
		final StackTraceElement[][] trimmed = new StackTraceElement[1][];
		MinecraftServer server = new MinecraftServer(true) {
			int ticks;

			public void func_71217_p() {
				if (ticks++ == 2) {
					trimmed[0] = do_.getTrimmedStackTrace(Thread.currentThread());
					throw new IllegalStateException("tick failed");
				}
			}
		};
		try {
			do_.runServerLoop(server);
			fail();
		} catch (IllegalStateException e) {
			assertTrue(hasLoopFrame(e.getStackTrace()));
			do_.sanitizeCrash(null, "Ticking", e);
			assertFalse(hasLoopFrame(e.getStackTrace()));
			assertEquals("func_71217_p", e.getStackTrace()[0].getMethodName());
			assertEquals(WorldHooksTest.class.getName(), e.getStackTrace()[1].getClassName());
		}
		assertEquals("func_71217_p", trimmed[0][0].getMethodName());
		assertFalse(hasLoopFrame(trimmed[0]));
	}

	static boolean hasLoopFrame(StackTraceElement[] trace) {
		for (StackTraceElement element : trace) {
			if (element.getMethodName().equals("runServerLoop")) {
				return true;
			}
		}
		return false;
	}
}
