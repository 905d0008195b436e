package miteren;

import java.nio.ByteBuffer;

import net.minecraft.world.chunk.Chunk;

/**
 * One section of a column in a ChunkArray. Tasks move with their column when the grid scrolls, and
 * are given to another column when theirs leaves the grid.
 */
final class ChunkTask {
	public final ChunkArray array;
	public int index;
	public final int sectionIndex;
	/**
	 * True from the hand-over to a worker until the render thread takes the result back.
	 */
	public boolean queued;
	public Chunk chunk;
	/**
	 * The job a worker runs for this task, then its result; null drops the pending work.
	 */
	public Object pending;
	/**
	 * Built geometry per render layer, BLOCK vertices relative to the section origin; null where
	 * a layer is empty.
	 */
	public ByteBuffer[] buffers;

	public ChunkTask(ChunkArray array, int index, int section) {
		this.array = array;
		this.index = index;
		this.sectionIndex = section;
	}
}
