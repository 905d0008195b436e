package miteren;

import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Client-side tools of the render engine.
 */
public final class RuntimeTools {
	private RuntimeTools() {
	}

	/**
	 * Installs the client tools once pre-initialization has chosen the client side.
	 */
	public static void install() {
	}

	public static void onRenderTick(TickEvent.RenderTickEvent event) {
	}

	public static void onChunkLoad(Chunk chunk) {
	}

	public static void onChunkUnload(Chunk chunk) {
	}
}
