/*
 * Registers itself on the Forge event bus when constructed, then forwards player logins to
 * MiteRenHelper. While Features.chunkDataEnabled is set, it also checks the height map of each
 * loaded chunk.
 */
package miteren;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ChunkDataEvent.Load;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerLoggedInEvent;

public class ForgeEventRelay {
	@SubscribeEvent
	public void onPlayerLoggedIn(PlayerLoggedInEvent event) {
		MiteRenHelper.onPlayerLoggedIn(event);
	}

	public ForgeEventRelay() {
		MinecraftForge.EVENT_BUS.register(this);
	}

	@SubscribeEvent
	public void onChunkLoad(Load load) {
		if (Features.chunkDataEnabled)
			MiteRenHelper.validateHeightMap(load.getChunk());
	}
}
