/*
 * Keeps a grid of chunk render tasks around the viewer for a RenderGlobal and feeds rebuilds to
 * worker threads. setWorld builds the ChunkArray stored in renderGlobal.FCr: a span-by-span chunk
 * cache with depth tasks per column. setupTerrain scrolls the grid as the viewer moves, drains
 * finished rebuilds and queues visible ones up to a budget. resetChunks recomputes task state when
 * the render distance option changes. tick ages out block-break progress and marks dirty
 * neighbours, returning early while FCr is null, so setWorld with a non-null world must run before
 * setupTerrain.
 */
package miteren;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.DestroyBlockProgress;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.entity.Entity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public class ChunkRenderUpdater {
	/**
	 * Cap on pendingCount when setupTerrain queues rebuilds: eight per worker, so 4 workers give
	 * 32. It is computed once at class load, so the worker count at that moment sets it.
	 */
	private static int chunkBudget = 8 * MiteRenHelper.getWorkerCount();

	/**
	 * Advances the counter in field_72773_u on each call. When the counter is a multiple of 40, it
	 * drops break-progress entries whose func_82743_f value is more than 400 below it; at 800 the
	 * cutoff is 400, so an entry at 399 goes. Removal goes through the iterator so the map can
	 * shrink while it is walked.
	 */
	public static void tick(RenderGlobal renderGlobal) {
		if(renderGlobal.FCr == null) return;
		renderGlobal.field_72773_u++;
		if(renderGlobal.field_72773_u % 40 == 0) {
			int cutoff = renderGlobal.field_72773_u - 400;
			Iterator progressIterator = renderGlobal.field_72738_E.values().iterator();

			while(progressIterator.hasNext()) {
				DestroyBlockProgress progress = (DestroyBlockProgress)progressIterator.next();
				if(progress.func_82743_f() < cutoff) {
					progressIterator.remove();
				}
			}
		}

		// Queued positions wait until no rebuilds are pending. Then each one marks the 3x3x3 block
		// box around it dirty, so (10,64,5) covers 9..11, 63..65 and 4..6, and the set is cleared
		// so each position is marked once.
		if(!renderGlobal.field_184387_ae.isEmpty() && RuntimeTools.getArray(renderGlobal).pendingCount == 0) {
			Iterator posIterator = renderGlobal.field_184387_ae.iterator();

			while(posIterator.hasNext()) {
				BlockPos pos = (BlockPos)posIterator.next();
				RuntimeTools.markBlocksDirty(renderGlobal, pos.func_177958_n() - 1, pos.func_177956_o() - 1, pos.func_177952_p() - 1, pos.func_177958_n() + 1, pos.func_177956_o() + 1, pos.func_177952_p() + 1);
			}

			renderGlobal.field_184387_ae.clear();
		}

	}

	/**
	 * The order matters: a render-distance change resets first, then the grid scrolls to the
	 * viewer, visibility is updated, finished rebuilds are drained, and only then are new rebuilds
	 * queued, so the budget check sees pendingCount after the drain.
	 */
	public static void setupTerrain(RenderGlobal renderGlobal, Frustum frustum) {
		ChunkArray chunkArray = RuntimeTools.getArray(renderGlobal);
		if(Minecraft.func_71410_x().field_71474_y.field_151451_c != chunkArray.renderDistance) {
			resetChunks(renderGlobal);
		}

		// Read again after a possible reset so that span and origin come from the array as it now
		// stands.
		ChunkArray current = RuntimeTools.getArray(renderGlobal);
		int span = current.span;
		int blockX = FcUtil.floor(RuntimeTools.frustumX(frustum));
		int blockZ = FcUtil.floor(RuntimeTools.frustumZ(frustum));
		// The origin is the chunk column span/2 to the negative side of the viewer, and >> 4
		// floors, so block -1 is in chunk -1. Example: block x 100 is in chunk 6, and with span 25
		// the origin is 6 - 12 = -6.
		int originX = (blockX >> 4) - span / 2;
		int originZ = (blockZ >> 4) - span / 2;
		int deltaX = originX - current.originX;
		int deltaZ = originZ - current.originZ;
		if(deltaX != 0 || deltaZ != 0) {
			List stale = null;
			if(AssertionGuard.assertionsDisabled) {
				// A move of more than renderDistance chunks on either axis flushes the whole
				// queue. A shorter move keeps the queue; whether activeList and standbyList are
				// the same object picks which buffer to clear and which list to prune after
				// scrolling.
				if(Math.abs(deltaX) > current.renderDistance || Math.abs(deltaZ) > current.renderDistance) {
					RuntimeTools.flushQueue(current);
				} else {
					RuntimeTools.recycleStorage();
					if(current.activeList == current.standbyList) {
						current.activeBuffer.clear();
						stale = current.activePending;
					} else {
						current.standbyBuffer.clear();
						stale = current.standbyList;
					}
				}
			}

			current.originX = originX;
			current.originZ = originZ;
			// The new origin is stored before both scrolls, and each scroll gets it along with the
			// delta.
			RuntimeTools.scrollChunkCache(renderGlobal.field_72769_h, current, originX, originZ, deltaX, deltaZ);
			RuntimeTools.scrollChunkTasks(current, originX, originZ, deltaX, deltaZ);
			if(AssertionGuard.assertionsDisabled && stale != null && !stale.isEmpty()) {
				Iterator staleIterator = stale.iterator();

				// Pruning runs only after both scrolls, and only when the branch above picked a
				// list.
				while(staleIterator.hasNext()) {
					ChunkTask task = (ChunkTask)staleIterator.next();
					if(current.slotCounts[RuntimeTools.getSlot(task)] == 0) {
						staleIterator.remove();
					}
				}
			}
		}

		if(AssertionGuard.assertionsDisabled) {
			RuntimeTools.recycleStorage();
		}

		RuntimeTools.updateVisibility(frustum, chunkArray.frustumState);
		RuntimeTools.collectVisible(chunkArray);
		if(!chunkArray.pendingRebuilds.isEmpty()) {
			ArrayList rebuilds;
			// Copy and clear happen under the list's lock, so an entry added by code holding the
			// same lock falls into this batch or the next one, never between the copy and the
			// clear.
			synchronized(chunkArray.pendingRebuilds) {
				rebuilds = new ArrayList(chunkArray.pendingRebuilds);
				chunkArray.pendingRebuilds.clear();
			}

			// Each drained entry lowers pendingCount by one before the batch is rebuilt; 10
			// pending with 3 drained leaves 7.
			chunkArray.pendingCount -= rebuilds.size();
			RuntimeTools.rebuildChunks(chunkArray, rebuilds);
		}

		// Queues visible tasks that are not already queued. pendingCount is read again after each
		// rebuildChunk call, so the loop stops as soon as it reaches chunkBudget.
		if(chunkArray.pendingCount < chunkBudget) {
			Iterator visibleIterator = chunkArray.visibleChunks.iterator();

			while(visibleIterator.hasNext()) {
				ChunkTask task;
				// With assertions enabled, the isRebuildable check is skipped and every unqueued
				// visible task qualifies.
				if(!(task = (ChunkTask)visibleIterator.next()).queued && (!AssertionGuard.assertionsDisabled || RuntimeTools.isRebuildable(task))) {
					RuntimeTools.rebuildChunk(task);
					if(chunkArray.pendingCount >= chunkBudget) {
						break;
					}
				}
			}
		}

	}

	/**
	 * Does nothing while no array exists. Otherwise it releases chunks and resizes by the signed
	 * distance change. It then recomputes each task's packed value from its current chunk and
	 * clears its pending reference, and finally empties the active, visible and buffer queues.
	 */
	public static void resetChunks(RenderGlobal renderGlobal) {
		ChunkArray chunkArray;
		if((chunkArray = RuntimeTools.getArray(renderGlobal)) == null) {
			return;
		}

		if(AssertionGuard.assertionsDisabled) {
			RuntimeTools.flushQueue(chunkArray);
		}

		int renderDistance = Minecraft.func_71410_x().field_71474_y.field_151451_c;
		RuntimeTools.releaseChunks(renderGlobal);
		int distanceChange;
		// The change is signed: going from 12 to 16 passes +4, from 16 to 12 passes -4, and equal
		// distances skip the call.
		if((distanceChange = renderDistance - chunkArray.renderDistance) != 0) {
			RuntimeTools.applyRenderDistanceChange(chunkArray, renderGlobal.field_72769_h, distanceChange);
		}

		for(int index = 0; index < chunkArray.chunks.length; ++index) {
			ChunkTask task;
			Chunk chunk = (task = chunkArray.chunks[index]).chunk;
			RuntimeTools.prepareChunk(task);
			chunkArray.packedChunks[index] = RuntimeTools.packChunk(task, chunk);
			task.pending = null;
		}

		RuntimeTools.finishUpdate(chunkArray);
		chunkArray.activeList.clear();
		chunkArray.visibleChunks.clear();
		chunkArray.bufferQueue.clear();
	}

	public static final int solidLayerOrdinal = BlockRenderLayer.SOLID.ordinal();
	public static final int translucentLayerOrdinal = BlockRenderLayer.TRANSLUCENT.ordinal();
	public static final Method updateMethod;
	public static final Method tertiaryMethod;
	public static final Method secondaryMethod;
	public static final Field sharedField;
	public static ByteBuffer scratchBuffer;

	/**
	 * Swaps the world: it detaches from the old one and releases the old array. For a non-null
	 * world it then registers, attaches and builds a fresh ChunkArray centred on the view entity.
	 */
	public static void setWorld(RenderGlobal renderGlobal, WorldClient world) {
		if(renderGlobal.field_72769_h != null) {
			renderGlobal.field_72769_h.func_72848_b(renderGlobal);
		}

		renderGlobal.field_72769_h = world;
		if(renderGlobal.FCr != null) {
			RuntimeTools.releaseArray(RuntimeTools.getArray(renderGlobal));
		}

		// A null world only detaches and releases the old one; no new array is built.
		if(world == null) {
			renderGlobal.FCr = null;
			return;
		}

		RenderGlobalRegistry.register(renderGlobal);
		RuntimeTools.releaseChunks(renderGlobal);
		world.func_72954_a(renderGlobal);
		Minecraft minecraft = Minecraft.func_71410_x();
		// The section count rounds world height up to whole 16-block sections: 256 gives 16, and
		// 250 also gives 16.
		ChunkArray chunkArray = new ChunkArray(minecraft.field_71474_y.field_151451_c, (world.func_72800_K() + 16 - 1) / 16, RuntimeTools.getDepth());
		renderGlobal.FCr = chunkArray;
		int span = chunkArray.span;
		int depth = chunkArray.depth;
		Entity viewEntity;
		int originX;
		int originZ;
		// Without a view entity, the grid starts at chunk (0,0).
		if((viewEntity = minecraft.func_175606_aa()) != null) {
			originX = (FcUtil.floor(viewEntity.field_70165_t) >> 4) - span / 2;
			originZ = (FcUtil.floor(viewEntity.field_70161_v) >> 4) - span / 2;
		} else {
			originX = 0;
			originZ = 0;
		}

		chunkArray.originX = originX;
		chunkArray.originZ = originZ;
		IChunkProvider provider = world.func_72863_F();
		Chunk[] chunkCache = chunkArray.chunkCache;
		int cacheIndex = 0;

		// The cache is filled z-outer, x-inner from the provider; entries may be null, and the
		// task loop below checks for that.
		for(int z = 0; z < span; ++z) {
			for(int x = 0; x < span; ++x) {
				chunkCache[cacheIndex] = provider.func_186026_b(x + originX, z + originZ);
				cacheIndex++;
			}
		}

		ChunkTask[] chunks = chunkArray.chunks;
		long[] packedChunks = chunkArray.packedChunks;
		int taskIndex = 0;

		// Task indexes run z-outer, then x, with sections innermost, so column (x,z) owns depth
		// consecutive slots; span 25 with depth 16 gives 10000 tasks. Tasks over a null chunk get
		// no packed value.
		for(int z = 0; z < span; ++z) {
			for(int x = 0; x < span; ++x) {
				Chunk chunk = chunkCache[RuntimeTools.indexOf(x, z, span)];

				for(int section = 0; section < depth; ++section) {
					ChunkTask task = new ChunkTask(chunkArray, taskIndex, section);
					if(chunk != null) {
						packedChunks[taskIndex] = RuntimeTools.attachChunk(task, chunk);
					}

					chunks[taskIndex++] = task;
				}
			}
		}

	}

	static {
		// The field and three RenderGlobal methods are looked up by name once at class load and
		// shared by all callers.
		sharedField = NameMapper.findField(RenderGlobal.class, "field_175005_X", true);
		Class[] noParameters = new Class[0];
		updateMethod = AsmUtil.findMethod(RenderGlobal.class, "func_174963_q", noParameters);
		noParameters = new Class[0];
		tertiaryMethod = AsmUtil.findMethod(RenderGlobal.class, "func_174980_p", noParameters);
		noParameters = new Class[0];
		secondaryMethod = AsmUtil.findMethod(RenderGlobal.class, "func_174964_o", noParameters);
	}
}
