package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.minecraft.world.chunk.Chunk;

import org.junit.Test;

/**
 * The lighting engine through the game's hooks on a stand-in world with a stone floor up to y 63.
 */
public class LightingTest {
	@Test
	public void chunksAreLitThenLightFollowsBlockChanges() {
		TestWorld w = new TestWorld(2, 64);
		Chunk center = w.chunk(0, 0);
		assertEquals(64, center.func_76611_b(3, 3));
		// Each chunk is lit from its own blocks once its west, north and north-west neighbors
		// exist, then its edges once all four diagonal neighbors are lit.
		for (int x = -2; x <= 2; x++) {
			for (int z = -2; z <= 2; z++) {
				do_.recalculateSkyLight(w.world.func_72964_e(x, z));
			}
		}
		assertTrue(center.func_177423_u());
		assertFalse(do_.isLightComplete(center));
		do_.recalculateBlockLight(center, false);
		assertTrue(do_.isLightComplete(center));
		assertEquals(15, w.skyLight(8, 64, 8));
		assertEquals(0, w.skyLight(8, 63, 8));

		// A light source spreads, losing one level per block, into the neighbor chunk as well.
		w.place(8, 64, 8, TestWorld.LAMP);
		assertEquals(14, w.blockLight(8, 64, 8));
		assertEquals(10, w.blockLight(8, 64, 12));
		assertEquals(7, w.blockLight(8, 64, 15));
		assertEquals(2, w.blockLight(8, 64, 20));
		assertEquals(10, w.blockLight(7, 66, 9));
		// Glass takes 3 levels from light entering it, so the cell behind it is lit around it.
		w.place(8, 64, 10, TestWorld.GLASS);
		assertEquals(10, w.blockLight(8, 64, 10));
		assertEquals(9, w.blockLight(8, 64, 11));
		assertEquals(11, w.blockLight(8, 65, 10));
		w.place(8, 64, 8, TestWorld.AIR);
		assertEquals(0, w.blockLight(8, 64, 8));
		assertEquals(0, w.blockLight(8, 64, 20));
		assertEquals(0, w.blockLight(7, 66, 9));

		// An opaque block shades the cell below it; sky light comes back in from the side.
		w.place(8, 70, 8, TestWorld.STONE);
		assertEquals(71, center.func_76611_b(8, 8));
		assertEquals(0, w.skyLight(8, 70, 8));
		assertEquals(14, w.skyLight(8, 69, 8));
		assertEquals(14, w.skyLight(8, 65, 8));
		w.place(8, 70, 8, TestWorld.AIR);
		assertEquals(64, center.func_76611_b(8, 8));
		assertEquals(15, w.skyLight(8, 69, 8));

		// A broken height map is rebuilt when the chunk's data is loaded, and the chunk relit.
		center.func_177445_q()[5] = -3;
		MiteRenHelper.validateHeightMap(center);
		assertEquals(64, center.func_177445_q()[5]);
		assertFalse(center.func_177423_u());
	}
}
