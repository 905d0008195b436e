package miteren;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.chunk.Chunk;

/**
 * The render grid of one RenderGlobal: span × span chunk columns around the viewer, each with
 * depth section tasks at (z × span + x) × depth + section, and the lists the culling pass and the
 * rebuild workers share.
 */
final class ChunkArray {
	public int renderDistance;
	public int span;
	public int originX;
	public int originZ;
	public final int depth;
	public final int sectionCount;
	/**
	 * Rebuilds handed to the workers and not yet taken back from pendingRebuilds.
	 */
	public int pendingCount;
	/**
	 * Per column, the sections holding built geometry.
	 */
	public int[] slotCounts;
	public ChunkTask[] chunks;
	/**
	 * Per task, its packed section position while it waits for a rebuild, else 0.
	 */
	public long[] packedChunks;
	public Chunk[] chunkCache;
	public final double[] cameraPos = new double[3];
	/**
	 * The frustum of the latest frame, handed from setupTerrain to the culling pass.
	 */
	public final AtomicReference<Frustum> frustumState = new AtomicReference<Frustum>();
	/**
	 * Tasks the workers have finished; also the lock the workers and the render thread share.
	 */
	public final List pendingRebuilds = new ArrayList();
	/**
	 * Visible sections of loaded chunks, nearest first.
	 */
	public final List visibleChunks = new ArrayList();
	/**
	 * Visible sections with geometry: the draw list. Culling fills it in place, so the standby
	 * list is the same list.
	 */
	public final List activeList = new ArrayList();
	public final List standbyList = activeList;
	/**
	 * Visible sections still waiting for geometry.
	 */
	public final List activePending = new ArrayList();
	/**
	 * The geometry of the draw list, in its order.
	 */
	public final List activeBuffer = new ArrayList();
	public final List standbyBuffer = new ArrayList();
	/**
	 * Tasks whose geometry changed since the last culling pass.
	 */
	public final List bufferQueue = new ArrayList();

	public ChunkArray(int renderDistance, int sectionCount, int depth) {
		this.sectionCount = sectionCount;
		this.depth = depth;
		RuntimeTools.resize(this, renderDistance);
	}
}
