package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.minecraft.server.MinecraftServer;

import org.junit.Test;

public class ServerLoopTest {
	@Test
	public void ticksEvery50MillisecondsAndCatchesUp() throws Exception {
		final int[] ticks = {0};
		MinecraftServer server = new MinecraftServer(true) {
			public void func_71217_p() {
				if (++ticks[0] == 5) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
					}
				}
			}

			public boolean func_71278_l() {
				return ticks[0] < 21;
			}
		};
		long start = System.nanoTime();
		do_.runServerLoop(server);
		long millis = (System.nanoTime() - start) / 1000000L;
		assertEquals(21, ticks[0]);
		// Twenty scheduled ticks after the first, the late ones caught up.
		assertTrue(millis + " ms", millis >= 990 && millis < 1500);
		assertTrue(NameMapper.readBoolean(NameMapper.findField(MinecraftServer.class, "field_71296_Q", true), server));
	}
}
