package miteren;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.vecmath.Matrix4d;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * The client render tools: the chunk grid of each RenderGlobal and its rebuilds on the worker
 * threads, the entity pass, the quads and transforms of FastBakedModel, the text batch of
 * UnicodeFontRenderer, colour packing, frame times, and the lookups of the render-side ChunkCache.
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
		DisplayListTable lists = Allocator.current().displayLists;
		for (int i = 0; i < count; ++i) {
			NameMapper.findOr(lists, first + i, DisplayList.EMPTY);
		}
		return first;
	}

	// Chunk grid

	/**
	 * The frustum's camera position, resolved when first read.
	 */
	private static final class FrustumFields {
		static final Field x = NameMapper.findField(Frustum.class, "field_78543_b", true);
		static final Field y = NameMapper.findField(Frustum.class, "field_78544_c", true);
		static final Field z = NameMapper.findField(Frustum.class, "field_78542_d", true);
	}

	/**
	 * Geometry released on the render thread, back to the pool at the next recycleStorage.
	 */
	private static final List<ByteBuffer> released = new ArrayList<ByteBuffer>();

	static ChunkArray getArray(RenderGlobal renderGlobal) {
		return (ChunkArray) renderGlobal.FCr;
	}

	/**
	 * Sections per chunk column.
	 */
	static int getDepth() {
		return 16;
	}

	static int indexOf(int x, int z, int span) {
		return z * span + x;
	}

	static int getSlot(ChunkTask task) {
		return task.index / task.array.depth;
	}

	/**
	 * Sizes the grid for a render distance, span 2 × distance + 1, with empty columns.
	 */
	static void resize(ChunkArray array, int renderDistance) {
		array.renderDistance = renderDistance;
		array.span = renderDistance * 2 + 1;
		int columns = array.span * array.span;
		array.chunkCache = new Chunk[columns];
		array.slotCounts = new int[columns];
		array.chunks = new ChunkTask[columns * array.depth];
		array.packedChunks = new long[columns * array.depth];
	}

	/**
	 * The task's section position, chunk x and z and the section, with the low bit set so that it
	 * is never 0; 0 without a chunk.
	 */
	static long packChunk(ChunkTask task, Chunk chunk) {
		if (chunk == null) {
			return 0;
		}
		return ((long) chunk.field_76635_g & 0xFFFFFFL) << 40 | ((long) chunk.field_76647_h & 0xFFFFFFL) << 16 | task.sectionIndex << 1 | 1;
	}

	static long attachChunk(ChunkTask task, Chunk chunk) {
		task.chunk = chunk;
		return packChunk(task, chunk);
	}

	static double frustumX(Frustum frustum) {
		return (Double) FcUtil.getField(FrustumFields.x, frustum);
	}

	static double frustumZ(Frustum frustum) {
		return (Double) FcUtil.getField(FrustumFields.z, frustum);
	}

	/**
	 * Hands the frame's frustum to the culling pass.
	 */
	static void updateVisibility(Frustum frustum, AtomicReference<Frustum> frustumState) {
		frustumState.set(frustum);
	}

	/**
	 * Finds the sections of loaded chunks inside the latest frustum, nearest first, and splits them
	 * into those with geometry (the draw list) and those still waiting for it.
	 */
	static void collectVisible(ChunkArray array) {
		array.visibleChunks.clear();
		array.activeList.clear();
		array.activePending.clear();
		array.activeBuffer.clear();
		array.bufferQueue.clear();
		Frustum frustum = array.frustumState.get();
		if (frustum == null) {
			return;
		}
		final double[] camera = array.cameraPos;
		camera[0] = frustumX(frustum);
		camera[1] = (Double) FcUtil.getField(FrustumFields.y, frustum);
		camera[2] = frustumZ(frustum);
		for (ChunkTask task : array.chunks) {
			Chunk chunk = task.chunk;
			if (chunk != null && task.sectionIndex < array.sectionCount) {
				int x = chunk.field_76635_g << 4, y = task.sectionIndex << 4, z = chunk.field_76647_h << 4;
				if (frustum.func_78546_a(new AxisAlignedBB(x, y, z, x + 16, y + 16, z + 16))) {
					array.visibleChunks.add(task);
				}
			}
		}
		array.visibleChunks.sort(new Comparator() {
			public int compare(Object a, Object b) {
				return Double.compare(distance((ChunkTask) a, camera), distance((ChunkTask) b, camera));
			}
		});
		for (Object entry : array.visibleChunks) {
			ChunkTask task = (ChunkTask) entry;
			if (task.buffers != null) {
				array.activeList.add(task);
				array.activeBuffer.add(task.buffers);
			} else {
				array.activePending.add(task);
			}
		}
	}

	private static double distance(ChunkTask task, double[] camera) {
		double x = (task.chunk.field_76635_g << 4) + 8 - camera[0];
		double y = (task.sectionIndex << 4) + 8 - camera[1];
		double z = (task.chunk.field_76647_h << 4) + 8 - camera[2];
		return x * x + y * y + z * z;
	}

	/**
	 * Marks every loaded section the block box touches for a rebuild.
	 */
	static void markBlocksDirty(RenderGlobal renderGlobal, int x1, int y1, int z1, int x2, int y2, int z2) {
		ChunkArray array = getArray(renderGlobal);
		if (array == null) {
			return;
		}
		for (int z = (z2 >> 4) - array.originZ; z >= (z1 >> 4) - array.originZ; --z) {
			for (int x = (x2 >> 4) - array.originX; x >= (x1 >> 4) - array.originX; --x) {
				if (x < 0 || z < 0 || x >= array.span || z >= array.span) {
					continue;
				}
				int column = indexOf(x, z, array.span) * array.depth;
				for (int section = Math.max(y1 >> 4, 0); section <= Math.min(y2 >> 4, array.depth - 1); ++section) {
					ChunkTask task = array.chunks[column + section];
					array.packedChunks[task.index] = packChunk(task, task.chunk);
				}
			}
		}
	}

	/**
	 * A task waits for a rebuild while its packed position is set.
	 */
	static boolean isRebuildable(ChunkTask task) {
		return task.array.packedChunks[task.index] != 0;
	}

	/**
	 * Hands the task's section to a worker; the worker puts the task in pendingRebuilds when done.
	 */
	static void rebuildChunk(ChunkTask task) {
		ChunkArray array = task.array;
		SectionBuild job = new SectionBuild(task, array.packedChunks[task.index]);
		array.packedChunks[task.index] = 0;
		task.queued = true;
		task.pending = job;
		++array.pendingCount;
		MiteRenHelper.getExecutor().execute(job);
	}

	/**
	 * Takes the finished rebuilds: a result replaces the task's geometry when the task still holds
	 * the section it was built for, and is dropped when the grid has moved the task since.
	 */
	static void rebuildChunks(ChunkArray array, ArrayList rebuilds) {
		for (Object entry : rebuilds) {
			ChunkTask task = (ChunkTask) entry;
			SectionBuild job = (SectionBuild) task.pending;
			task.queued = false;
			task.pending = null;
			if (job.key == packChunk(task, task.chunk) && job.result != null) {
				release(task);
				task.buffers = job.result;
				++array.slotCounts[getSlot(task)];
				array.bufferQueue.add(task);
			} else if (job.result != null) {
				for (ByteBuffer buffer : job.result) {
					if (buffer != null) {
						released.add(buffer);
					}
				}
			}
		}
	}

	/**
	 * Drops a queued rebuild: a worker's late result is then ignored, and the section waits for a
	 * new rebuild.
	 */
	private static void cancel(ChunkTask task) {
		if (task.queued) {
			ChunkArray array = task.array;
			synchronized (array.pendingRebuilds) {
				array.pendingRebuilds.remove(task);
				task.pending = null;
			}
			task.queued = false;
			--array.pendingCount;
			array.packedChunks[task.index] = packChunk(task, task.chunk);
		}
	}

	static void flushQueue(ChunkArray array) {
		for (ChunkTask task : array.chunks) {
			cancel(task);
		}
	}

	/**
	 * Gives the task's geometry to the next recycleStorage; true when it had some.
	 */
	private static boolean freeBuffers(ChunkTask task) {
		ByteBuffer[] buffers = task.buffers;
		if (buffers == null) {
			return false;
		}
		for (ByteBuffer buffer : buffers) {
			if (buffer != null) {
				released.add(buffer);
			}
		}
		task.buffers = null;
		return true;
	}

	private static void release(ChunkTask task) {
		if (freeBuffers(task)) {
			--task.array.slotCounts[getSlot(task)];
		}
	}

	static void recycleStorage() {
		for (ByteBuffer buffer : released) {
			WorldRenderHelper.pool.give(buffer);
		}
		released.clear();
	}

	static void prepareChunk(ChunkTask task) {
		cancel(task);
		release(task);
	}

	/**
	 * Recounts the built sections of each column.
	 */
	static void finishUpdate(ChunkArray array) {
		Arrays.fill(array.slotCounts, 0);
		for (ChunkTask task : array.chunks) {
			if (task.buffers != null) {
				++array.slotCounts[getSlot(task)];
			}
		}
	}

	static void releaseChunks(RenderGlobal renderGlobal) {
		ChunkArray array = getArray(renderGlobal);
		if (array != null) {
			for (ChunkTask task : array.chunks) {
				release(task);
			}
		}
	}

	static void releaseArray(ChunkArray array) {
		flushQueue(array);
		for (ChunkTask task : array.chunks) {
			release(task);
		}
	}

	/**
	 * Moves the cached chunks with the grid: columns still inside keep their chunk, new columns
	 * take the world's loaded chunk.
	 */
	static void scrollChunkCache(WorldClient world, ChunkArray array, int originX, int originZ, int deltaX, int deltaZ) {
		int span = array.span;
		Chunk[] old = array.chunkCache;
		Chunk[] cache = new Chunk[old.length];
		IChunkProvider provider = world.func_72863_F();
		for (int z = 0; z < span; ++z) {
			for (int x = 0; x < span; ++x) {
				int oldX = x + deltaX, oldZ = z + deltaZ;
				cache[indexOf(x, z, span)] = oldX >= 0 && oldX < span && oldZ >= 0 && oldZ < span ? old[indexOf(oldX, oldZ, span)]
						: provider.func_186026_b(originX + x, originZ + z);
			}
		}
		array.chunkCache = cache;
	}

	/**
	 * Moves the tasks with the grid. The tasks of columns that leave it are given to the new
	 * columns: their geometry is released and they take the new column's chunk. Runs after
	 * scrollChunkCache.
	 */
	static void scrollChunkTasks(ChunkArray array, int originX, int originZ, int deltaX, int deltaZ) {
		int span = array.span, depth = array.depth;
		ChunkTask[] oldTasks = array.chunks;
		long[] oldPacked = array.packedChunks;
		int[] oldCounts = array.slotCounts;
		ChunkTask[] tasks = new ChunkTask[oldTasks.length];
		long[] packed = new long[oldPacked.length];
		int[] counts = new int[oldCounts.length];
		ArrayDeque<Integer> leaving = new ArrayDeque<Integer>();
		for (int z = 0; z < span; ++z) {
			for (int x = 0; x < span; ++x) {
				if (x - deltaX < 0 || x - deltaX >= span || z - deltaZ < 0 || z - deltaZ >= span) {
					leaving.add(indexOf(x, z, span));
				}
			}
		}
		for (int z = 0; z < span; ++z) {
			for (int x = 0; x < span; ++x) {
				int column = indexOf(x, z, span), oldX = x + deltaX, oldZ = z + deltaZ;
				boolean kept = oldX >= 0 && oldX < span && oldZ >= 0 && oldZ < span;
				int from = kept ? indexOf(oldX, oldZ, span) : leaving.poll();
				counts[column] = kept ? oldCounts[from] : 0;
				for (int section = 0; section < depth; ++section) {
					ChunkTask task = oldTasks[from * depth + section];
					task.index = column * depth + section;
					tasks[task.index] = task;
					if (kept) {
						packed[task.index] = oldPacked[from * depth + section];
					} else {
						freeBuffers(task);
						packed[task.index] = attachChunk(task, array.chunkCache[column]);
					}
				}
			}
		}
		array.chunks = tasks;
		array.packedChunks = packed;
		array.slotCounts = counts;
	}

	/**
	 * Resizes the grid around the same centre column and fills it from the world's loaded chunks.
	 */
	static void applyRenderDistanceChange(ChunkArray array, WorldClient world, int distanceChange) {
		releaseArray(array);
		int centerX = array.originX + array.span / 2, centerZ = array.originZ + array.span / 2;
		resize(array, array.renderDistance + distanceChange);
		array.originX = centerX - array.span / 2;
		array.originZ = centerZ - array.span / 2;
		IChunkProvider provider = world.func_72863_F();
		for (int column = 0; column < array.chunkCache.length; ++column) {
			Chunk chunk = array.chunkCache[column] = provider.func_186026_b(array.originX + column % array.span, array.originZ + column / array.span);
			for (int section = 0; section < array.depth; ++section) {
				ChunkTask task = array.chunks[column * array.depth + section] = new ChunkTask(array, column * array.depth + section, section);
				array.packedChunks[task.index] = attachChunk(task, chunk);
			}
		}
	}

	/**
	 * Puts a chunk into, or with null takes it out of, its column in every grid of its world.
	 */
	private static void setColumn(Chunk chunk, Chunk value) {
		World world = chunk.func_177412_p();
		if (!world.field_72995_K) {
			return;
		}
		for (Object renderGlobal : RenderGlobalRegistry.getRenderGlobals(world)) {
			ChunkArray array = getArray((RenderGlobal) renderGlobal);
			int x = chunk.field_76635_g - array.originX, z = chunk.field_76647_h - array.originZ;
			if (x < 0 || z < 0 || x >= array.span || z >= array.span) {
				continue;
			}
			int column = indexOf(x, z, array.span);
			array.chunkCache[column] = value;
			for (int section = 0; section < array.depth; ++section) {
				ChunkTask task = array.chunks[column * array.depth + section];
				release(task);
				array.packedChunks[task.index] = attachChunk(task, value);
			}
		}
	}

	public static void onChunkLoad(Chunk chunk) {
		setColumn(chunk, chunk);
	}

	public static void onChunkUnload(Chunk chunk) {
		setColumn(chunk, null);
	}

	private static final ThreadLocal<FastBufferBuilder> builders = new ThreadLocal<FastBufferBuilder>() {
		protected FastBufferBuilder initialValue() {
			return new FastBufferBuilder();
		}
	};

	/**
	 * One section's rebuild on a worker thread.
	 */
	static final class SectionBuild implements Runnable {
		final ChunkTask task;
		final Chunk chunk;
		final long key;
		final ChunkCache view;
		ByteBuffer[] result;

		SectionBuild(ChunkTask task, long key) {
			this.task = task;
			this.chunk = task.chunk;
			this.key = key;
			this.view = new ChunkCache(chunk.func_177412_p(), task.array);
		}

		public void run() {
			try {
				result = buildSection(view, chunk, task.sectionIndex);
			} finally {
				synchronized (task.array.pendingRebuilds) {
					if (task.pending == this) {
						task.array.pendingRebuilds.add(task);
					}
				}
			}
		}
	}

	/**
	 * Builds the geometry of one section, per render layer: the model quads of every block,
	 * positioned in the section, without the faces a solid neighbour side hides, lit by the light
	 * in front of each face.
	 */
	static ByteBuffer[] buildSection(ChunkCache view, Chunk chunk, int section) {
		ByteBuffer[] layers = new ByteBuffer[WorldRenderHelper.LAYERS.length];
		ExtendedBlockStorage storage = chunk.func_76587_i()[section];
		if (storage == null) {
			return layers;
		}
		FastBufferBuilder builder = builders.get();
		int[][] data = new int[layers.length][];
		int[] sizes = new int[layers.length];
		int baseX = chunk.field_76635_g << 4, baseY = section << 4, baseZ = chunk.field_76647_h << 4;
		for (int i = 0; i < 4096; ++i) {
			int x = i & 15, z = i >> 4 & 15, y = i >> 8;
			IBlockState state = storage.func_177485_a(x, y, z);
			IBakedModel model;
			if (state == CommonBlockStates.air || (model = RenderConstants.blockModelShapes.func_178125_b(state)) == null) {
				continue;
			}
			int layer = state.func_177230_c().func_180664_k().ordinal();
			BlockPos pos = new BlockPos(baseX + x, baseY + y, baseZ + z);
			for (int face = 0; face <= 6; ++face) {
				EnumFacing side = face < 6 ? EnumFacing.field_82609_l[face] : null;
				BlockPos lightPos = pos;
				if (side != null) {
					lightPos = new BlockPos(pos.func_177958_n() + side.func_82601_c(), pos.func_177956_o() + side.func_96559_d(), pos.func_177952_p() + side.func_82599_e());
					// Faces pair up in EnumFacing order, so face ^ 1 is the opposite one.
					if (view.func_180495_p(lightPos).isSideSolid(view, lightPos, EnumFacing.field_82609_l[face ^ 1])) {
						continue;
					}
				}
				builder.light = view.func_175626_b(lightPos, 0);
				for (Object entry : model.func_188616_a(state, side, (long) pos.func_177958_n() * 31L * 31L + pos.func_177956_o() * 31L + pos.func_177952_p())) {
					if (builder.intBuffer.remaining() < 28) {
						sizes[layer] = flush(builder, data, sizes[layer], layer);
					}
					int[] vertices = ((BakedQuad) entry).func_178209_a();
					for (int v = 0; v < 28; v += 7) {
						int color = vertices[v + 3];
						boolean big = FastBufferBuilder.bigEndian;
						builder.func_181662_b(x + Float.intBitsToFloat(vertices[v]), y + Float.intBitsToFloat(vertices[v + 1]), z + Float.intBitsToFloat(vertices[v + 2]))
								.func_181669_b(big ? color >>> 24 : color & 255, color >> (big ? 16 : 8) & 255, color >> (big ? 8 : 16) & 255, big ? color & 255 : color >>> 24)
								.func_187315_a(Float.intBitsToFloat(vertices[v + 4]), Float.intBitsToFloat(vertices[v + 5])).func_187314_a(0, 0).func_181675_d();
					}
				}
			}
			sizes[layer] = flush(builder, data, sizes[layer], layer);
		}
		for (int layer = 0; layer < layers.length; ++layer) {
			if (sizes[layer] > 0) {
				ByteBuffer buffer = WorldRenderHelper.pool.take(sizes[layer] * 4);
				buffer.asIntBuffer().put(data[layer], 0, sizes[layer]);
				buffer.limit(sizes[layer] * 4);
				layers[layer] = buffer;
			}
		}
		return layers;
	}

	/**
	 * Appends the builder's vertices to the layer's data and empties the builder; returns the new
	 * size.
	 */
	private static int flush(FastBufferBuilder builder, int[][] data, int size, int layer) {
		int count = builder.intBuffer.position();
		if (data[layer] == null || data[layer].length < size + count) {
			data[layer] = Arrays.copyOf(data[layer] == null ? new int[0] : data[layer], Math.max(size + count, size * 2));
		}
		builder.intBuffer.position(0);
		builder.intBuffer.get(data[layer], size, count);
		builder.intBuffer.clear();
		return size + count;
	}

	// Entity pass

	static double getX(double[] position) {
		return position[0];
	}

	static double getY(double[] position) {
		return position[1];
	}

	static double getZ(double[] position) {
		return position[2];
	}

	/**
	 * Draws the entities seen from anywhere, which belong to no section, before the sections'
	 * entities.
	 */
	static void prepareEntityRender(RenderManager renderManager, WorldClient world, double x, double y, double z, int renderPass, float partialTicks) {
		for (Entity entity : world.field_73007_j) {
			if (entity.shouldRenderInPass(renderPass)) {
				renderManager.func_188388_a(entity, partialTicks, false);
			}
		}
	}

	/**
	 * Draws the tile entities of the visible sections for the pass; returns how many were drawn.
	 */
	static int renderTileEntities(ChunkArray array, double[] cameraPos, int renderPass, float partialTicks) {
		int count = 0;
		for (Object entry : array.visibleChunks) {
			ChunkTask task = (ChunkTask) entry;
			for (TileEntity tileEntity : task.chunk.func_177434_r().values()) {
				if (tileEntity.func_174877_v().func_177956_o() >> 4 == task.sectionIndex && tileEntity.shouldRenderInPass(renderPass)) {
					TileEntityRendererDispatcher.field_147556_a.func_180546_a(tileEntity, partialTicks, -1);
					++count;
				}
			}
		}
		return count;
	}

	// Baked models

	private static final DoubleBuffer sharedMatrix = BufferUtils.createDoubleBuffer(16);

	/**
	 * The display transform as a column-major matrix, translation × rotation (x, then y, then z) ×
	 * scale; null when the model keeps none for the type. A shared matrix is overwritten by the
	 * next shared call.
	 */
	static DoubleBuffer getTransformMatrix(FastBakedModel model, ItemCameraTransforms.TransformType type, boolean shared) {
		int[] data = model.transformData;
		int slot = type.ordinal() - 1;
		if (data == null || slot < 0 || (data[0] >>> (slot << 2) & 7) == 0) {
			return null;
		}
		int marks = data[0] >>> (slot << 2) & 7;
		int pos = 1 + 3 * Integer.bitCount(data[0] & (1 << (slot << 2)) - 1);
		double[] value = new double[] { 0, 0, 0, 0, 0, 0, 1, 1, 1 };
		for (int part = 0; part < 3; ++part) {
			if ((marks & 1 << part) != 0) {
				for (int axis = 0; axis < 3; ++axis) {
					value[part * 3 + axis] = Float.intBitsToFloat(data[pos++]);
				}
			}
		}
		// Stored rotations are negated radians.
		Matrix4d matrix = new Matrix4d(), step = new Matrix4d();
		matrix.rotX(-value[3]);
		step.rotY(-value[4]);
		matrix.mul(step);
		step.rotZ(-value[5]);
		matrix.mul(step);
		step.setIdentity();
		step.m00 = value[6];
		step.m11 = value[7];
		step.m22 = value[8];
		matrix.mul(step);
		matrix.m03 = value[0];
		matrix.m13 = value[1];
		matrix.m23 = value[2];
		DoubleBuffer buffer = shared ? sharedMatrix : BufferUtils.createDoubleBuffer(16);
		buffer.clear();
		for (int column = 0; column < 4; ++column) {
			for (int row = 0; row < 4; ++row) {
				buffer.put(matrix.getElement(row, column));
			}
		}
		buffer.flip();
		return buffer;
	}

	static List getQuads(QuadSource source, FastBakedModel model, EnumFacing side, long rand) {
		return source.getQuads(model, side, rand);
	}

	/**
	 * The quads per faceIndex from packed records of 30 ints: the face (EnumFacing ordinal, 6 for
	 * none), the tint index, then 4 BLOCK vertices of 7 ints. A trailing part shorter than a
	 * record holds no quad.
	 */
	static List[] buildQuadCache(int[] quadData, boolean shade) {
		List[] quads = new List[7];
		for (int face = 0; face < 7; ++face) {
			quads[face] = new ArrayList();
		}
		for (int pos = 0; pos + 30 <= quadData.length; pos += 30) {
			int face = quadData[pos];
			quads[face].add(new BakedQuad(Arrays.copyOfRange(quadData, pos + 2, pos + 30), quadData[pos + 1], face < 6 ? EnumFacing.field_82609_l[face] : null, null, shade,
					DefaultVertexFormats.field_176599_b));
		}
		return quads;
	}

	static int faceIndex(EnumFacing side) {
		return side == null ? 6 : side.ordinal();
	}

	/**
	 * Reads the position where a record's name/value pairs end (unsigned short).
	 */
	static int readEnd(ByteBuffer buffer) {
		return buffer.getShort() & 0xFFFF;
	}

	/**
	 * Reads a UTF-8 string after its length (unsigned short).
	 */
	static String readString(ByteBuffer buffer) {
		byte[] bytes = new byte[buffer.getShort() & 0xFFFF];
		buffer.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	// Text

	/**
	 * The 16 colours of the formatting codes 0-f, RGB: bit 3 brightens, bits 2, 1, 0 are red,
	 * green and blue, and code 6 is gold rather than dark yellow.
	 */
	private static final int[] textColors = new int[16];

	static {
		for (int code = 0; code < 16; ++code) {
			int base = (code >> 3 & 1) * 85;
			textColors[code] = ((code >> 2 & 1) * 170 + base + (code == 6 ? 85 : 0)) << 16 | ((code >> 1 & 1) * 170 + base) << 8 | (code & 1) * 170 + base;
		}
	}

	/**
	 * The glyph of the character on the default sheet, which holds the first 256 characters; -1
	 * for any other.
	 */
	static int asciiIndex(char c) {
		return c < 256 ? c : -1;
	}

	static void beginBatch() {
		UnicodeFontRenderer.sharedBuffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181707_g);
	}

	static void addVertex(double x, double y, double u, double v) {
		UnicodeFontRenderer.sharedBuffer.func_181662_b(x, y, 0).func_187315_a(u, v).func_181675_d();
	}

	/**
	 * Draws the quads batched so far, before the texture or the colour changes.
	 */
	static void flushQuads() {
		endBatch();
		beginBatch();
	}

	static void endBatch() {
		UnicodeFontRenderer.sharedBuffer.func_178977_d();
		UnicodeFontRenderer.vertexUploader.func_181679_a(UnicodeFontRenderer.sharedBuffer);
	}

	private static void setTextColor(int argb) {
		flushQuads();
		GlCallEncoder.color4f((argb >> 16 & 255) / 255.0F, (argb >> 8 & 255) / 255.0F, (argb & 255) / 255.0F, (argb >>> 24) / 255.0F);
	}

	/**
	 * Batches the string's glyphs from x and returns where it ends. Formatting codes: 0-f a colour
	 * (and the end of the styles), k random glyphs of the same width, l bold, m strikethrough, n
	 * underline, o italic, r back to the given colour. A shadow is drawn in a quarter of the
	 * brightness.
	 */
	static float renderString(UnicodeFontRenderer r, String text, float x, float y, int color, boolean shadow) {
		if (shadow) {
			color = (color & 0xFCFCFC) >> 2 | color & 0xFF000000;
		}
		setTextColor(color);
		boolean random = false, bold = false, strike = false, underline = false, italic = false;
		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);
			int code;
			if (c == '\u00a7' && i + 1 < text.length() && (code = "0123456789abcdefklmnor".indexOf(Character.toLowerCase(text.charAt(i + 1)))) >= 0) {
				++i;
				if (code < 16 || code == 21) {
					random = bold = strike = underline = italic = false;
					int rgb = code < 16 ? textColors[code] : color;
					setTextColor((shadow && code < 16 ? (rgb & 0xFCFCFC) >> 2 : rgb) | color & 0xFF000000);
				} else {
					random |= code == 16;
					bold |= code == 17;
					strike |= code == 18;
					underline |= code == 19;
					italic |= code == 20;
				}
				continue;
			}
			if (c == ' ') {
				x += 4;
				continue;
			}
			int glyph = asciiIndex(c);
			if (random && glyph != -1) {
				glyph = UnicodeFontRenderer.randomGlyph(r, glyph);
			}
			boolean sheet = glyph != -1 && !r.func_82883_a();
			float advance = sheet ? UnicodeFontRenderer.drawGlyph(r, glyph, x, y, italic) : UnicodeFontRenderer.drawChar(r, c, x, y, italic);
			if (bold) {
				if (sheet) {
					UnicodeFontRenderer.drawGlyph(r, glyph, x + 1, y, italic);
				} else {
					UnicodeFontRenderer.drawChar(r, c, x + 1, y, italic);
				}
				++advance;
			}
			long white;
			if ((strike || underline) && (white = UnicodeFontRenderer.getWhitePixelUV(r)) != 0) {
				double u = Float.intBitsToFloat((int) (white >>> 32)), v = Float.intBitsToFloat((int) white);
				for (int line = 0; line < 2; ++line) {
					if (line == 0 ? strike : underline) {
						float top = y + (line == 0 ? 3.5F : 8F);
						addVertex(x, top + 1, u, v);
						addVertex(x + advance, top + 1, u, v);
						addVertex(x + advance, top, u, v);
						addVertex(x, top, u, v);
					}
				}
			}
			x += advance;
		}
		return x;
	}

	// Colours, frame times and settings

	/**
	 * Packs a colour as the int a BLOCK vertex holds: bytes r g b a in memory.
	 */
	static int packColor(float red, float green, float blue, float alpha) {
		int r = (int) (red * 255), g = (int) (green * 255), b = (int) (blue * 255), a = (int) (alpha * 255);
		return FastBufferBuilder.bigEndian ? r << 24 | g << 16 | b << 8 | a : a << 24 | b << 16 | g << 8 | r;
	}

	/**
	 * Nanoseconds per frame at the rate.
	 */
	static long frameTime(int framesPerSecond) {
		return 1000000000L / framesPerSecond;
	}

	static LongBitSet createSettings() {
		return new LongBitSet();
	}

	private static boolean installed;

	/**
	 * Turns on the client tools; the font renderer is replaced at the first frame, once the game
	 * has made its own.
	 */
	public static void install() {
		installed = true;
	}

	/**
	 * At a frame, puts a UnicodeFontRenderer with the game font's texture, flag and
	 * widths in place of the game's font renderer.
	 */
	public static void onRenderTick(TickEvent.RenderTickEvent event) {
		Minecraft minecraft = Minecraft.func_71410_x();
		FontRenderer font = minecraft.field_71466_p;
		if (installed && font != null && !(font instanceof UnicodeFontRenderer)) {
			UnicodeFontRenderer replacement = new UnicodeFontRenderer(minecraft.field_71474_y, font.field_111273_g, minecraft.field_71446_o, font.func_82883_a());
			System.arraycopy(font.field_78286_d, 0, replacement.field_78286_d, 0, font.field_78286_d.length);
			System.arraycopy(font.field_78287_e, 0, replacement.field_78287_e, 0, font.field_78287_e.length);
			minecraft.field_71466_p = replacement;
		}
	}

	// Render-side ChunkCache

	/**
	 * The grid's chunk holding the block column, or null outside the grid. Workers read the grid
	 * while the render thread may scroll it, so a chunk is given only where it is the one asked
	 * for.
	 */
	static Chunk getChunkAt(ChunkCache cache, int x, int z) {
		ChunkArray array = cache.chunkArray;
		Chunk[] chunks = array.chunkCache;
		int chunkX = x >> 4, chunkZ = z >> 4, span = array.span;
		int column = indexOf(chunkX - array.originX, chunkZ - array.originZ, span);
		if (chunkX - array.originX < 0 || chunkZ - array.originZ < 0 || chunkX - array.originX >= span || column >= chunks.length) {
			return null;
		}
		Chunk chunk = chunks[column];
		return chunk != null && chunk.field_76635_g == chunkX && chunk.field_76647_h == chunkZ ? chunk : null;
	}

	static Chunk getChunk(ChunkCache cache, BlockPos pos) {
		return getChunkAt(cache, pos.func_177958_n(), pos.func_177952_p());
	}

	static IBlockState getBlockState(ChunkCache cache, int x, int y, int z) {
		Chunk chunk;
		if (y < 0 || y >= cache.maxHeight || (chunk = getChunkAt(cache, x, z)) == null) {
			return CommonBlockStates.air;
		}
		return chunk.func_186032_a(x, y, z);
	}

	/**
	 * Sky or block light at the column x, z of the chunk; a missing section is lit by the sky
	 * down to the height map and has no block light.
	 */
	static int getLight(Chunk chunk, int x, int y, int z, boolean sky) {
		ExtendedBlockStorage storage = chunk.func_76587_i()[y >> 4];
		if (storage == null) {
			return sky && y >= chunk.func_76611_b(x, z) ? 15 : 0;
		}
		return sky ? storage.func_76670_c(x, y & 15, z) : storage.func_76674_d(x, y & 15, z);
	}

	/**
	 * The tile entity already at the position; none is made.
	 */
	static TileEntity getTileEntity(ChunkCache cache, BlockPos pos, Chunk.EnumCreateEntityType type) {
		Chunk chunk = getChunk(cache, pos);
		return chunk == null ? null : chunk.func_177434_r().get(pos);
	}
}
