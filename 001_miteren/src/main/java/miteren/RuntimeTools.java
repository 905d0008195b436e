package miteren;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Static helpers of the client-side rendering code.
 */
public final class RuntimeTools {
	private RuntimeTools() {
	}

	// Texture and list names handed out without asking GL. They count down from 2^30, away from
	// the names GL itself generates, which count up (from above the highest name in use), and a
	// name plus a range of names stays clear of overflow.
	private static final AtomicInteger names = new AtomicInteger(1 << 30);

	public static int nextName() {
		return names.getAndDecrement();
	}

	/**
	 * Makes sure count more names can be handed out.
	 */
	public static void reserveNames(int count) {
		if (names.get() < count) {
			throw new IllegalStateException("out of texture and list names");
		}
	}

	/**
	 * Hands out count consecutive names and returns the first; as display-list names they are
	 * registered with the current context, so glNewList accepts them.
	 */
	public static int allocateRange(int count) {
		reserveNames(count);
		int first = names.addAndGet(-count) + 1;
		LightingState lists = Allocator.current().lightingState;
		for (int i = 0; i < count; ++i) {
			NameMapper.findOr(lists, first + i, DisplayList.EMPTY);
		}
		return first;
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
