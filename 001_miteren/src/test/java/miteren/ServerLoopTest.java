package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.minecraft.server.MinecraftServer;

import org.junit.Test;

public class ServerLoopTest {
	@Test
	public void ticksEvery50MillisecondsAndCatchesUp() throws Exception {
		final int[] ticks = {0};
		// When each tick started and ended.
		final long[] started = new long[21];
		final long[] ended = new long[21];
		MinecraftServer server = new MinecraftServer(true) {
			public void func_71217_p() {
				started[ticks[0]] = System.nanoTime();
				if (++ticks[0] == 5) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
					}
				}
				ended[ticks[0] - 1] = System.nanoTime();
			}

			public boolean func_71278_l() {
				return ticks[0] < 21;
			}
		};
		long start = System.nanoTime();
		do_.runServerLoop(server);
		long millis = (System.nanoTime() - start) / 1000000L;
		assertEquals(21, ticks[0]);
		// Twenty scheduled ticks after the first take at least a second.
		assertTrue(millis + " ms", millis >= 990);
		// The slow fifth tick leaves the schedule five ticks behind; the late ticks catch up by
		// running back to back, with no sleep before them. A busy machine only lengthens the gaps,
		// and a loop that sleeps before every tick leaves none short.
		int backToBack = 0;
		for (int i = 5; i < 21; i++) {
			if (started[i] - ended[i - 1] < 25000000L) {
				backToBack++;
			}
		}
		assertTrue(backToBack + " late ticks run back to back", backToBack >= 2);
		assertTrue(NameMapper.readBoolean(NameMapper.findField(MinecraftServer.class, "field_71296_Q", true), server));
	}
}
