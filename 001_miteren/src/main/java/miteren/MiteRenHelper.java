/*
 * Gathers static helpers for a Forge mod. It holds an incremental and a from-scratch block and sky
 * light engine, collision box and colliding entity gathering, packed palette block storage, a
 * three-ring task queue with overflow queues, a UDP version check whose signed messages become
 * chat components, and many small field accessors. The light code works on a 3x3 chunk
 * neighborhood through ChunkLightCache, packing positions into ints relative to a point one chunk
 * west and north of the center so x and z fit in 8 bits. Incremental updates such as checkLight
 * and updateBlockLight reach computeLightAt and then relightAt, which either floods brighter light
 * with propagateLightQueue or darkens with removeLight, refillFromNeighbors and a final
 * propagation. Queues, bit sets and mutable positions come from thread-local buffer objects and
 * are cleared after each use so the next call on that thread starts empty.
 */
package miteren;

import com.google.common.collect.Multimap;

import miteren.bootstrap.FcBootstrap;
import miteren.launch.Main;

import io.netty.handler.codec.DecoderException;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.PacketBuffer;
import net.minecraft.scoreboard.Team;
import net.minecraft.scoreboard.Team.CollisionRule;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockPos.MutableBlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.event.ClickEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.chunk.BlockStateContainer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.chunk.NibbleArray;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.CertificateHelper;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.MetadataCollection;
import net.minecraftforge.fml.common.ModMetadata;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.versioning.DefaultArtifactVersion;
import net.minecraftforge.fml.common.versioning.InvalidVersionSpecificationException;
import net.minecraftforge.fml.common.versioning.VersionRange;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.registries.GameData;

import org.apache.logging.log4j.Logger;

public class MiteRenHelper {
	/**
	 * True when assertions are disabled for this class, so every `!assertionsOff && ...` check
	 * below runs only with assertions enabled and otherwise costs one boolean test.
	 */
	private static boolean assertionsOff = !MiteRenHelper.class.desiredAssertionStatus();
	/**
	 * Per-thread PosBuffers (work queue, refill queue, visited bit set, mutable position) reused
	 * by computeLightAt, relightAt and checkHeightMap, so light updates on different threads never
	 * share them and no update allocates them anew.
	 */
	private static ThreadLocal posBuffers = new PosBuffersThreadLocal();

	/**
	 * The OverflowRingBuffer accessors in this class read and write the index fields of its three
	 * 1024-slot rings directly; read == write means an empty ring.
	 */
	public static Object[] getFirstItems(OverflowRingBuffer buffer) {
		return buffer.firstItems;
	}

	/**
	 * Optionally refills the section's sky light, then recomputes both light kinds at local x, z
	 * (0-15) and absolute y. The fill runs only when fillSky is set, the chunk's func_177423_u()
	 * is true, the provider has sky and y lies in 0-255.
	 */
	public static void updateBlockLight(Chunk chunk, int x, int y, int z, boolean fillSky) {
		if (fillSky && chunk.func_177423_u()) {
			if (chunk.func_177412_p().field_73011_w.func_191066_m() && y >= 0 && y < 256) {
				int section = y >>> 4;
				fillSkyLight(chunk, section, chunk.func_76587_i()[section]);
			}
		}
		// OR-ing the chunk origin with a local coordinate gives the absolute one because the
		// origin's low four bits are zero: chunk 3, x 5 gives 48 | 5 = 53, and chunk -2, x 5 gives
		// -32 | 5 = -27. This holds only while x and z stay in 0-15.
		recalculateBlockLight(chunk, chunk.field_76635_g << 4 | x, y, chunk.field_76647_h << 4 | z);
	}

	/**
	 * Builds a new PaletteStorage on the same owner (storage.storage) and writes it reflectively
	 * into the field named by blockStateContainerField. This method leaves the passed object
	 * alone, so readers must fetch the container from its owner again.
	 */
	public static void replaceStorage(PaletteStorage storage, long[] data, short[] palette, int bits) {
		PaletteStorage replacement = new PaletteStorage(storage.storage, data, palette, bits);
		NameMapper.setFieldValue(PaletteStorage.blockStateContainerField, storage.storage, replacement);
	}

	// Index of a position relative to a start column, within a 29 x 256 x 29 box.
	private static int combineIndices(int dx, int y, int dz) {
		if (!assertionsOff && (dx < -14 || dx > 14)) {
			throw new AssertionError();
		}
		if (!assertionsOff && (y < 0 || y >= 256)) {
			throw new AssertionError();
		}
		if (!assertionsOff && (dz < -14 || dz > 14)) {
			throw new AssertionError();
		}
		// The start column sits at offset 0, so (0, 0, 0) maps to (0 * 29 + 14) * 29 + 14 = 420
		// and (14, 255, 14) to 215295, the last of 29 * 29 * 256 bits.
		return (y * 29 + (dz + 14)) * 29 + (dx + 14);
	}

	public static int getSecondWrite(OverflowRingBuffer buffer) {
		return buffer.secondWrite;
	}

	/**
	 * Relights absolute pos. Returns false without work when y is outside 0-255 or func_186026_b
	 * gives no chunk; otherwise returns what recalculateBlockLight reports.
	 */
	public static boolean checkLight(World world, BlockPos pos) {
		if (pos.func_177956_o() >= 0 && pos.func_177956_o() < 256) {
			Chunk chunk;
			if ((chunk = world.func_72863_F().func_186026_b(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4)) != null) {
				return recalculateBlockLight(chunk, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
			}
			return false;
		}
		return false;
	}

	/**
	 * Binds the tile entity to world, then registers it in the world's tickable list only when it
	 * implements ITickable. Returns that list's add result for tickables and true for all others.
	 */
	public static boolean addTileEntity(World world, TileEntity tileEntity) {
		prepareTileEntity(world, tileEntity);
		if (tileEntity instanceof ITickable) {
			return TickableTileEntities.forWorld(world).add(tileEntity);
		}
		return true;
	}

	/**
	 * Converts configured seconds to nanoseconds only when positive, so 60 becomes 60,000,000,000.
	 * A zero or negative setting comes back unchanged, letting callers still see it.
	 */
	public static long getWatchdogNanos() {
		long nanos;
		if ((nanos = FcBootstrap.getConfig().watchdogSeconds) > 0L) {
			nanos *= 1000000000L;
		}
		return nanos;
	}

	/**
	 * Recomputes one light kind (sky when sky is set) at absolute x, y, z. oldLight is the stored
	 * level, newLight what the block gives itself, and reduction the drop entering it. Returns -1
	 * when nothing changes; otherwise returns newLight - 1 after brightening or oldLight - 1 after
	 * darkening, the radius recalculateBlockLight marks. storage is the section at the position
	 * and may be null.
	 */
	private static int relightAt(ChunkLightCache cache, Chunk chunk, int x, int y, int z, boolean sky, ExtendedBlockStorage storage,
			int oldLight, int newLight, int reduction, PosBuffers buffers) {
		// Reduction 15 means an opaque block that emits nothing. It cannot take light from
		// neighbors, so the neighbor scan is skipped and only darkening can apply; an old level of
		// 0 leaves nothing to do.
		if (reduction == 15) {
			if (!assertionsOff && newLight > 0) {
				throw new AssertionError();
			}
			if (oldLight == 0) {
				return -1;
			}
		} else {
			int neighborLight;
			if (sky) {
				neighborLight = getMaxNeighborSky(cache, chunk, x, y, z);
			} else {
				neighborLight = getMaxNeighborBlockLight(cache, chunk, x, y, z);
			}
			// Light this block would get from its brightest neighbor; a neighbor at 12 with
			// reduction 1 gives 11.
			int fromNeighbors = neighborLight - reduction;
			// Brighten-or-keep path, taken when neither the own light nor the neighbor light falls
			// below the old level. With old 8, emission 0, neighbor 12 and reduction 1, level 11
			// is written and spread and 10 returned. Otherwise the level may drop and control
			// reaches the darkening path.
			if (newLight >= oldLight || fromNeighbors >= oldLight) {
				if (fromNeighbors > newLight) {
					newLight = fromNeighbors;
				}
				// Equal levels, or no section to write into, end here with -1.
				if (newLight != oldLight && storage != null) {
					IntList queue = buffers.queue;
					if (sky) {
						storage.func_76657_c(x & 0xf, y & 0xf, z & 0xf, newLight);
					} else {
						storage.func_76677_d(x & 0xf, y & 0xf, z & 0xf, newLight);
					}
					// Level 0 or 1 leaves nothing for neighbors after the minimum reduction of 1,
					// so only higher levels are queued and spread.
					if (newLight > 1) {
						MutableBlockPos pos = buffers.mutablePos;
						// Queue x and z are relative to the point one chunk west and north, so a
						// cell of the center chunk gets 16 plus its local coordinate, the frame
						// propagateLightQueue decodes.
						enqueueLight(queue, 16 + (x & 0xf), y, 16 + (z & 0xf), newLight);
						// Full sky light first runs straight down through blocks of opacity 0,
						// before the general spread.
						if (sky && newLight == 15) {
							fillSkyDown(cache, chunk, x, y, z, pos, queue);
						}
						propagateLightQueue(queue, cache, chunk, sky, pos);
						// The queue belongs to the thread-local buffers, so it is emptied before
						// the next update reuses it.
						FcUtil.clearQueue(queue);
					}
					return newLight - 1;
				}
				return -1;
			}
		}
		if (!assertionsOff && newLight >= oldLight) {
			throw new AssertionError();
		}
		// Precedence makes this (chunkX - 1) << 4, the origin propagateLightQueue derives; chunk 3
		// gives 32, so absolute x 53 is queued as 21.
		int originX = chunk.field_76635_g - 1 << 4;
		int originZ = chunk.field_76647_h - 1 << 4;
		IntList queue = buffers.queue;
		MutableBlockPos pos = buffers.mutablePos;
		// Only an old level above 1 could have lit neighbors, so only then does a removal flood
		// run; level 0 or 1 is just overwritten below.
		if (oldLight > 1) {
			IntList refillQueue = buffers.refillQueue;
			LongBitSet visited = buffers.visited;
			enqueueLight(queue, 16 + (x & 0xf), y, 16 + (z & 0xf), oldLight);
			// The visited box is indexed from the start column at the absolute height, so the start
			// is marked at offset 0, y and the walk never re-enters it from a neighbor.
			FcUtil.setBit(visited, combineIndices(0, y, 0));
			// A column that had full sky also loses the 15 it carried straight down, so
			// clearSkyColumn queues those cells for removal as well.
			if (sky && oldLight == 15) {
				clearSkyColumn(chunk, x, y, z, queue, visited);
			}
			// removeLight empties the queue and leaves the edge cells of the darkened area in
			// refillQueue. After they take light from surviving neighbors they seed the final
			// spread, so the refill queue takes the work queue's place.
			removeLight(queue, cache, originX, originZ, sky, visited, x, z, pos, refillQueue);
			FcUtil.clearQueue(queue);
			// visited must be empty before the next update, since combineIndices positions are
			// relative to each update's own start column.
			FcUtil.clearBits(visited);
			refillFromNeighbors(refillQueue, cache, originX, originZ, sky);
			queue = refillQueue;
		}
		if (sky) {
			storage.func_76657_c(x & 0xf, y & 0xf, z & 0xf, newLight);
		} else {
			storage.func_76677_d(x & 0xf, y & 0xf, z & 0xf, newLight);
		}
		if (newLight > 1) {
			// For a cell in this chunk x - originX equals 16 + (x & 0xf), the same relative form
			// the other enqueues use.
			enqueueLight(queue, x - originX, y, z - originZ, newLight);
		}
		// After darkening, the queue may hold refill sources, the block's own new light, both or
		// neither.
		if (!FcUtil.isQueueEmpty(queue)) {
			propagateLightQueue(queue, cache, chunk, sky, pos);
			FcUtil.clearQueue(queue);
		}
		return oldLight - 1;
	}

	public static WorkerExecutor getExecutor() {
		return WorkerExecutor.INSTANCE;
	}

	/**
	 * One past the highest non-null section, or 0 when all are null; sections 0 to 4 present and
	 * the rest null give 5. Edge scans use it as an exclusive upper bound.
	 */
	private static int getTopSectionIndex(Chunk chunk) {
		ExtendedBlockStorage[] storages;
		for (int section = (storages = chunk.func_76587_i()).length - 1; section >= 0; section--) {
			if (storages[section] != null) {
				return section + 1;
			}
		}
		return 0;
	}

	/**
	 * Light lost entering a block. Opacity below 2 gives 1, opacity 15 or more gives 15 for a
	 * non-emitting block and 1 for an emitting one, and anything between gives the opacity itself,
	 * so 3 gives 3. The result is always 1 to 15.
	 */
	private static int getOpacityReduction(int opacity, int lightValue) {
		if (opacity < 2) {
			return 1;
		}
		if (opacity >= 15) {
			if (lightValue == 0) {
				return 15;
			}
			return 1;
		}
		return opacity;
	}

	/**
	 * Copies a finished bit-set light map into the chunk. Bit index is y << 8 | z << 4 | x over
	 * the whole height, so index >>> 12 is the section and index & 0xfff the nibble index, the
	 * form fillSkyLight also uses. Levels go from 15 down, so a position in two sets ends with the
	 * lower level. A missing section is created, sky-filled when writing sky light.
	 */
	private static void writeLightLevels(LongBitSet[] levels, Chunk chunk, boolean sky) {
		ExtendedBlockStorage[] storages = chunk.func_76587_i();
		for (int level = 15; level > 0; level--) {
			LongBitSet bits = levels[level - 1];
			int index = -1;
			while ((index = FcUtil.nextSetBit(bits, index + 1)) != -1) {
				int section = index >>> 12;
				ExtendedBlockStorage storage;
				if ((storage = storages[section]) == null) {
					storage = createStorage(chunk, section, sky);
				}
				(sky ? storage.func_76671_l() : storage.func_76661_k()).func_177482_a(index & 0xfff, level);
			}
		}
	}

	private static void sendMessage(EntityPlayer player, String message) {
		player.func_145747_a(new TextComponentString(message));
	}

	public static String[] getVersionSegments() {
		return VersionCheck.environment;
	}

	/**
	 * Builds a DifficultyInstance for the chunk at pos. A throwing lookup counts as no chunk, and
	 * no chunk gives 0 for the inhabited time and 0 in place of world.func_130001_d(), so the
	 * result never needs a loaded chunk.
	 */
	public static DifficultyInstance getDifficulty(World world, BlockPos pos) {
		int chunkX = pos.func_177958_n() >> 4;
		int chunkZ = pos.func_177952_p() >> 4;
		Chunk chunk;
		try {
			chunk = world.func_72863_F().func_186026_b(chunkX, chunkZ);
		} catch (Throwable e) {
			chunk = null;
		}
		long inhabitedTime;
		float moonPhase;
		if (chunk != null) {
			inhabitedTime = chunk.func_177416_w();
			moonPhase = world.func_130001_d();
		} else {
			inhabitedTime = 0L;
			moonPhase = 0.0F;
		}
		return new DifficultyInstance(world.func_175659_aa(), world.func_72820_D(), inhabitedTime, moonPhase);
	}

	/**
	 * x and z are local 0-15 bounds within the chunk, y absolute. Each non-air state in the box
	 * adds its collision boxes touching bb to list; air is skipped by identity with
	 * CommonBlockStates.air, and pos is reused with absolute coordinates per block.
	 */
	private static void collectBlockCollisions(Chunk chunk, int minX, int minY, int minZ, int maxX, int maxY, int maxZ,
			Entity entity, AxisAlignedBB bb, MutableBlockPos pos, List list) {
		World world = chunk.func_177412_p();
		int baseX = chunk.field_76635_g << 4;
		int baseZ = chunk.field_76647_h << 4;
		for (int y = minY; y <= maxY; y++) {
			for (int z = minZ; z <= maxZ; z++) {
				for (int x = minX; x <= maxX; x++) {
					IBlockState state;
					if ((state = chunk.func_186032_a(x, y, z)) != CommonBlockStates.air) {
						pos.func_181079_c(baseX | x, y, baseZ | z);
						state.func_185908_a(world, pos, bb, list, entity, false);
					}
				}
			}
		}
	}

	/**
	 * Adds boxes of a multi-part entity's parts near bb. The bounds grown by 0.25 per side are a
	 * cheap first filter through func_186668_a. The entity itself and parts where
	 * entity.func_184223_x(part) is true are skipped, and a part's own box is added only when it
	 * truly intersects bb.
	 */
	private static void collectPartCollisions(Entity[] parts, Entity entity, AxisAlignedBB bb, boolean withPairBoxes, List list) {
		double minX = bb.field_72340_a - 0.25;
		double maxX = bb.field_72336_d + 0.25;
		double minY = bb.field_72338_b - 0.25;
		double maxY = bb.field_72337_e + 0.25;
		double minZ = bb.field_72339_c - 0.25;
		double maxZ = bb.field_72334_f + 0.25;
		for (Entity part : parts) {
			if (part != entity && part.func_174813_aQ().func_186668_a(minX, minY, minZ, maxX, maxY, maxZ)
					&& !entity.func_184223_x(part)) {
				AxisAlignedBB box;
				if ((box = part.func_70046_E()) != null && bb.func_72326_a(box)) {
					list.add(box);
				}
				AxisAlignedBB pairBox;
				if (withPairBoxes && (pairBox = entity.func_70114_g(part)) != null) {
					list.add(pairBox);
				}
			}
		}
	}

	public static int getThirdRead(OverflowRingBuffer buffer) {
		return buffer.thirdRead;
	}

	/**
	 * Brightest block light among the six neighbors. Above and below stay in this chunk and are
	 * skipped at y 0 and 255, while the four horizontal ones may lie in another chunk and come
	 * through the cache. A missing section counts as 0, so the result is 0 to 15.
	 */
	private static int getMaxNeighborBlockLight(ChunkLightCache cache, Chunk chunk, int x, int y, int z) {
		int max = 0;
		int below;
		if (y > 0 && (below = getBlockLightAt(chunk, x, y - 1, z)) > 0) {
			max = below;
		}
		int above;
		if (y < 255 && (above = getBlockLightAt(chunk, x, y + 1, z)) > max) {
			max = above;
		}
		int west;
		if ((west = getBlockLightAt(getChunkAt(cache, x - 1, z), x - 1, y, z)) > max) {
			max = west;
		}
		int east;
		if ((east = getBlockLightAt(getChunkAt(cache, x + 1, z), x + 1, y, z)) > max) {
			max = east;
		}
		int north;
		if ((north = getBlockLightAt(getChunkAt(cache, x, z - 1), x, y, z - 1)) > max) {
			max = north;
		}
		int south;
		if ((south = getBlockLightAt(getChunkAt(cache, x, z + 1), x, y, z + 1)) > max) {
			max = south;
		}
		return max;
	}

	// Darkens the area lit from the queued entries; cells that may be lit again from elsewhere go to refillQueue.
	private static void removeLight(IntList queue, ChunkLightCache cache, int originX, int originZ, boolean sky, LongBitSet visited,
			int startX, int startZ, MutableBlockPos pos, IntList refillQueue) {
		// Entries are packed as enqueueLight does, with x and z relative to originX and originZ.
		// Each popped cell checks its six neighbors, and the visited set makes every neighbor
		// handled at most once per update.
		int entry;
		while ((entry = FcUtil.pop(queue)) != -1) {
			int x = originX + (entry & 0xff);
			int y = entry >>> 16 & 0xff;
			int z = originZ + (entry >>> 8 & 0xff);
			int light = entry >>> 24;
			for (int side = 0; side < 6; side++) {
				int nx = x;
				int ny = y;
				int nz = z;
				// Even sides step -1 and odd sides +1; side >>> 1 picks the axis, 0 for x, 1 for
				// y, 2 for z. A y step outside 0-255 skips that side.
				int step = -1 + 2 * (side & 1);
				switch (side >>> 1) {
					case 0:
						nx += step;
						break;
					case 1:
						if ((ny += step) >= 0 && ny < 256) {
							break;
						}
						continue;
					case 2:
						nz += step;
						break;
					default:
						throw new IllegalStateException();
				}
				// The visited index is measured from the start column, so the darkened area must
				// stay within 14 blocks of it horizontally. A negative index is rejected, and the
				// bit array grows on demand.
				int bit = combineIndices(nx - startX, ny, nz - startZ);
				if (bit < 0) {
					throw new IllegalArgumentException("negative position");
				}
				int word;
				if ((word = bit >> 6) >= visited.words.length) {
					FcUtil.grow(visited, word + 1, false);
				}
				long mask = 1L << (bit & 0x3f);
				boolean seen;
				if ((visited.words[word] & mask) != 0L) {
					seen = true;
				} else {
					visited.words[word] |= mask;
					visited.maxBit = Math.max(visited.maxBit, bit);
					seen = false;
				}
				if (!seen) {
					Chunk neighbor;
					ExtendedBlockStorage storage;
					int emitted;
					int oldLight;
					int reduction;
					// A missing section stores no light. For block light, or for sky below the
					// column height, there is nothing to remove. Above the height it counts as
					// full sky, 15 from its own source with reduction 1, and nothing is written.
					if ((storage = (neighbor = getChunkAt(cache, nx, nz)).func_76587_i()[ny >>> 4]) == null) {
						if (!sky || ny < neighbor.func_76611_b(nx & 0xf, nz & 0xf)) {
							continue;
						}
						emitted = 15;
						oldLight = 15;
						reduction = 1;
					} else {
						// A neighbor already at 0 has nothing to lose. Otherwise its light is
						// reset to what it gives alone: sky light 15 at or above the column height
						// and 0 below, or its block emission.
						if ((oldLight = sky ? storage.func_76670_c(nx & 0xf, ny & 0xf, nz & 0xf)
								: storage.func_76674_d(nx & 0xf, ny & 0xf, nz & 0xf)) <= 0) {
							continue;
						}
						IBlockState state = storage.func_177485_a(nx & 0xf, ny & 0xf, nz & 0xf);
						pos.func_181079_c(nx, ny, nz);
						if (sky) {
							emitted = ny >= neighbor.func_76611_b(nx & 0xf, nz & 0xf) ? 15 : 0;
							reduction = getLightReduction(state, cache, pos);
							storage.func_76657_c(nx & 0xf, ny & 0xf, nz & 0xf, emitted);
						} else {
							emitted = state.getLightValue(cache, pos);
							reduction = getOpacityReduction(state.getLightOpacity(cache, pos), emitted);
							storage.func_76677_d(nx & 0xf, ny & 0xf, nz & 0xf, emitted);
						}
					}
					if (!assertionsOff && reduction <= 0) {
						throw new AssertionError();
					}
					int spread;
					// The neighbor's old level could have come from here when the light passed on
					// is above 1, above its emission and at least its old level; then it joins the
					// removal. Light 10 with reduction 1 against old level 9 qualifies, while an
					// old level of 12 came from elsewhere.
					if ((spread = light - reduction) > 1 && spread > emitted && spread >= oldLight) {
						enqueueLight(queue, nx - originX, ny, nz - originZ, spread);
						// A removed cell emitting 0 or 1 has nothing to refill; an emitting one
						// still goes to refillQueue so its own light spreads again.
						if (emitted <= 1) {
							continue;
						}
					}
					// In refill entries the light slot holds reduction << 4 | emitted, putting the
					// emission in bits 24-27 and the reduction in bits 28-31, the form
					// refillFromNeighbors decodes.
					enqueueLight(refillQueue, nx - originX, ny, nz - originZ, reduction << 4 | emitted);
				}
			}
		}
	}

	/**
	 * Lists entities that collide with entity under team collision rules; an own rule of NEVER
	 * returns the shared empty list at once. When world.field_72995_K is set, only the proxy's
	 * player is tested and returned alone if it overlaps and the rules agree. Otherwise loaded
	 * chunks and sections near the box are scanned, and no match returns the shared
	 * CollisionHelper.emptyList.
	 */
	public static List getCollidingEntities(Entity entity) {
		Team team;
		CollisionRule rule;
		if ((team = entity.func_96124_cp()) != null) {
			if ((rule = team.func_186681_k()) == CollisionRule.NEVER) {
				return CollisionHelper.emptyList;
			}
		} else {
			rule = CollisionRule.ALWAYS;
		}
		World world = entity.func_130014_f_();
		AxisAlignedBB bb = entity.func_174813_aQ();
		if (world.field_72995_K) {
			EntityPlayer player;
			if ((player = MiterenModContainer.proxy.getPlayer()) != null && player != entity
					&& player.func_130014_f_() == entity.func_130014_f_() && !player.func_175149_v()
					&& player.func_70104_M() && player.func_174813_aQ().func_72326_a(bb)) {
				if (!CollisionHelper.$assertionsOff && !player.func_175144_cb()) {
					throw new AssertionError();
				}
				Team playerTeam;
				CollisionRule playerRule = (playerTeam = player.func_96124_cp()) != null ? playerTeam.func_186681_k()
						: CollisionRule.ALWAYS;
				boolean sameTeam = team != null && team == playerTeam;
				// On the same team neither side may use HIDE_FOR_OWN_TEAM; across teams, or
				// without one, neither may use HIDE_FOR_OTHER_TEAMS. The player's NEVER excludes
				// in both cases, and the entity's own NEVER was handled above.
				if (playerRule != CollisionRule.NEVER && (!sameTeam && rule != CollisionRule.HIDE_FOR_OTHER_TEAMS
						&& playerRule != CollisionRule.HIDE_FOR_OTHER_TEAMS || sameTeam
						&& rule != CollisionRule.HIDE_FOR_OWN_TEAM
						&& playerRule != CollisionRule.HIDE_FOR_OWN_TEAM)) {
					ArrayList list;
					(list = new ArrayList<>(1)).add(entity);
					return list;
				}
			}
			return CollisionHelper.emptyList;
		}
		double radius = World.MAX_ENTITY_RADIUS;
		// The box grows by MAX_ENTITY_RADIUS so entities stored in nearby chunks whose boxes may
		// reach bb are checked. Subtracting 1.0 before ceil keeps an exact boundary from adding a
		// chunk: maxX 31.5 with radius 2 gives ceil(32.5) >> 4 = 2. Sections are clamped to 0-15.
		int minChunkX = FcUtil.floor(bb.field_72340_a - radius) >> 4;
		int maxChunkX = FcUtil.ceil(bb.field_72336_d + radius - 1.0) >> 4;
		int minSection = Math.max(0, FcUtil.floor(bb.field_72338_b - radius) >> 4);
		int maxSection = Math.min(15, FcUtil.ceil(bb.field_72337_e + radius - 1.0) >> 4);
		int minChunkZ = FcUtil.floor(bb.field_72339_c - radius) >> 4;
		int maxChunkZ = FcUtil.ceil(bb.field_72334_f + radius - 1.0) >> 4;
		ArrayList list = null;
		for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
			for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
				Chunk chunk;
				if ((chunk = world.func_72863_F().func_186026_b(chunkX, chunkZ)) != null) {
					ClassInheritanceMultiMap[] maps = chunk.func_177429_s();
					for (int section = minSection; section <= maxSection; section++) {
						ClassInheritanceMultiMap map;
						if (!(map = maps[section]).isEmpty()) {
							// Each section map is cast to TypedEntitySet, whose two arrays are
							// read directly up to their counts instead of through an iterator.
							TypedEntitySet entityMap = (TypedEntitySet) map;
							// TypedEntitySet keeps two arrays and both are scanned.
							for (int pass = 0; pass < 2; pass++) {
								Object[] values;
								int count;
								if (pass == 0) {
									values = entityMap.getLivingEntities();
									count = entityMap.getLivingCount();
								} else {
									values = entityMap.getOtherEntities();
									count = entityMap.getOtherCount();
								}
								for (int index = 0; index < count; index++) {
									list = addIfCollidable(entity, (Entity) values[index], bb, team, rule, list);
								}
							}
						}
					}
				}
			}
		}
		if (list != null) {
			return list;
		}
		return CollisionHelper.emptyList;
	}

	/**
	 * State at absolute coordinates through the light cache. Positions beyond 30,000,000
	 * horizontally, outside 0-255 vertically, or in missing sections read as air.
	 */
	public static IBlockState getBlockStateAt(ChunkLightCache cache, int x, int y, int z) {
		if (!(x >= -30000000 && z >= -30000000 && x < 30000000 && z < 30000000 && y >= 0 && y < 256)) {
			return CommonBlockStates.air;
		}
		ExtendedBlockStorage storage;
		if ((storage = getChunkAt(cache, x, z).func_76587_i()[y >> 4]) == null) {
			return CommonBlockStates.air;
		}
		return storage.func_177485_a(x & 0xf, y & 0xf, z & 0xf);
	}

	/**
	 * Removes a still-queued task and returns true. If a worker already took it, the method parks
	 * one nanosecond at a time until that worker's currentTask changes, then returns false. False
	 * also covers a task never found.
	 */
	public static boolean cancelTask(Runnable task) {
		if (WorkerExecutor.queue.remove(task)) {
			return true;
		}
		for (WorkerThread worker : (List<WorkerThread>) WorkerExecutor.workers) {
			if (worker.currentTask == task) {
				do {
					LockSupport.parkNanos(1L);
				} while (worker.currentTask == task);
			}
		}
		return false;
	}

	/**
	 * Moves items from the second overflow queue into its ring until the ring is full or the queue
	 * is empty. A ring keeps one of its 1024 slots free, since write + 1 == read means full.
	 * Returns true whenever the overflow had items, even if none fit.
	 */
	public static boolean drainSecond(OverflowRingBuffer buffer) {
		Queue overflow;
		if ((overflow = buffer.secondOverflow).isEmpty()) {
			return false;
		}
		Object[] items = buffer.secondItems;
		int read = buffer.secondRead;
		int write;
		int next;
		Object value;
		for (write = buffer.secondWrite; (next = write + 1 & 0x3ff) != read && (value = overflow.poll()) != null; write = next) {
			items[write] = value;
		}
		buffer.secondWrite = write;
		return true;
	}

	public static int getEntryCount(FilteredEntityIterable entities) {
		return entities.count;
	}

	// Packs light (bits 24+), y (16-23), z (8-15) and x (0-7) into one queue entry.
	private static void enqueueLight(IntList queue, int x, int y, int z, int light) {
		// x and z are 0-47 relative coordinates and y is 0-255, each in 8 bits; x 20, y 64, z 17,
		// light 14 packs to 0x0E401114. Light takes the top byte, which lets refill entries carry
		// a reduction in bits 28-31.
		FcUtil.push(queue, light << 24 | y << 16 | z << 8 | x);
	}

	public static Object[] getSecondItems(OverflowRingBuffer buffer) {
		return buffer.secondItems;
	}

	/**
	 * Sets the chunk's func_177446_d flag to true, then recomputes its whole height map from the
	 * block states.
	 */
	public static void relightChunk(Chunk chunk) {
		chunk.func_177446_d(true);
		rebuildHeightMap(chunk);
	}

	public static Entity[] getEntityArray(FilteredEntityIterable entities) {
		return entities.entities;
	}

	/**
	 * An empty collection does nothing and a single element goes through addTileEntity. Otherwise
	 * each tile entity is prepared in order and the tickable ones are added in one addAll.
	 */
	public static void addTileEntities(World world, Collection tileEntities) {
		if (tileEntities.isEmpty()) {
			return;
		}
		if (tileEntities.size() == 1) {
			addTileEntity(world, (TileEntity) tileEntities.iterator().next());
			return;
		}
		List tickable = new ArrayList<>(tileEntities.size());
		for (TileEntity tileEntity : (Collection<TileEntity>) tileEntities) {
			prepareTileEntity(world, tileEntity);
			if (tileEntity instanceof ITickable) {
				tickable.add(tileEntity);
			}
		}
		if (!tickable.isEmpty()) {
			TickableTileEntities.forWorld(world).addAll(tickable);
		}
	}

	/**
	 * Binary search over values read as unsigned 16-bit numbers, so the array must be sorted in
	 * that order. Returns a match's index or -(insertion point + 1): 8 in [3, 7, 9] ends with low
	 * 2 and returns -3. `low + high >>> 1` means (low + high) >>> 1.
	 */
	public static int binarySearch(short[] values, int key) {
		int low = 0;
		int high = values.length - 1;
		while (low <= high) {
			int middle = low + high >>> 1;
			int value;
			if ((value = values[middle] & 0xffff) < key) {
				low = middle + 1;
				continue;
			}
			if (value <= key) {
				return middle;
			}
			high = middle - 1;
		}
		return -(low + 1);
	}

	/**
	 * Keeps the hook name up to and including its first dot (char 46), so "pkg.Cls.m" gives
	 * "pkg.".
	 */
	public static String getHookPackage() {
		String name;
		return (name = getHookName()).substring(0, name.indexOf(46) + 1);
	}

	/**
	 * Creates and installs a section at y base section << 4, with a sky array only when the
	 * provider has sky. With sky and fillSky, light above each column's height is set to 15 before
	 * returning.
	 */
	private static ExtendedBlockStorage createStorage(Chunk chunk, int section, boolean fillSky) {
		boolean hasSky = chunk.func_177412_p().field_73011_w.func_191066_m();
		ExtendedBlockStorage storage = new ExtendedBlockStorage(section << 4, hasSky);
		chunk.func_76587_i()[section] = storage;
		if (hasSky && fillSky) {
			fillSkyLight(chunk, section, storage);
		}
		return storage;
	}

	/**
	 * Returns null when values are already ascending as unsigned shorts. Otherwise sorts values in
	 * place and returns each original index's new position: [5, 2, 9] becomes [2, 5, 9] with
	 * permutation [1, 0, 2]. Equal values map to the same sorted index, since binarySearch finds
	 * one match for them all.
	 */
	public static int[] getSortPermutation(short[] values) {
		boolean sorted = true;
		int previous = -1;
		for (int index = 0; index < values.length; index++) {
			int value;
			if ((value = values[index] & 0xffff) < previous) {
				sorted = false;
				break;
			}
			previous = value;
		}
		if (sorted) {
			return null;
		}
		int[] permutation = new int[values.length];
		short[] original = Arrays.copyOf(values, values.length);
		insertionSort(values);
		for (int index = 0; index < values.length; index++) {
			permutation[index] = binarySearch(values, original[index] & 0xffff);
		}
		return permutation;
	}

	/**
	 * Returns null instead of throwing when the arguments are not an IProperty and a Comparable;
	 * otherwise delegates to the wrapped state's func_177226_a.
	 */
	public static IBlockState withProperty(IndexedStateLookupTable wrapper, Object property, Object value) {
		if (property instanceof IProperty && value instanceof Comparable) {
			return wrapper.state.func_177226_a((IProperty) property, (Comparable) value);
		}
		return null;
	}

	/**
	 * Finds the index-th tile entity across loaded chunks in their iteration order. It skips whole
	 * chunks whose map size does not exceed the remaining index, then walks one map. An index at
	 * or past the total throws IndexOutOfBoundsException.
	 */
	public static TileEntity getTileEntity(TileEntityListView view, int index) {
		for (Chunk chunk : (Iterable<Chunk>) getLoadedChunks(view)) {
			int size = chunk.func_177434_r().size();
			if (index >= size) {
				index -= size;
				continue;
			}
			for (TileEntity tileEntity : chunk.func_177434_r().values()) {
				if (index == 0) {
					return tileEntity;
				}
				index--;
			}
		}
		throw new IndexOutOfBoundsException();
	}

	public static int getThirdWrite(OverflowRingBuffer buffer) {
		return buffer.thirdWrite;
	}

	/**
	 * Looks a state up by id in Block.field_176229_d; an unknown id yields air instead of null.
	 */
	public static IBlockState getStateById(int id) {
		IBlockState state;
		if ((state = (IBlockState) Block.field_176229_d.func_148745_a(id)) != null) {
			return state;
		}
		return CommonBlockStates.air;
	}

	public static int getFirstRead(OverflowRingBuffer buffer) {
		return buffer.firstRead;
	}

	// Entries hold the reduction in bits 28-31 and the current light in bits 24-27.
	private static void refillFromNeighbors(IntList queue, ChunkLightCache cache, int originX, int originZ, boolean sky) {
		if (0 > FcUtil.queueSize(queue)) {
			throw new IndexOutOfBoundsException();
		}
		AbstractIntListIterator iterator = new IntListIterator(queue);
		while (iterator.hasNext()) {
			int entry = iterator.nextInt();
			int x = originX + (entry & 0xff);
			int y = entry >>> 16 & 0xff;
			int z = originZ + (entry >>> 8 & 0xff);
			int light = entry >>> 24 & 0xf;
			int reduction = entry >>> 28;
			Chunk chunk = getChunkAt(cache, x, z);
			int fromNeighbors;
			if ((fromNeighbors = (sky ? getMaxNeighborSky(cache, chunk, x, y, z) : getMaxNeighborBlockLight(cache, chunk, x, y, z))
					- reduction) > light) {
				ExtendedBlockStorage storage;
				if ((storage = chunk.func_76587_i()[y >>> 4]) == null) {
					storage = createStorage(chunk, y >>> 4, true);
				}
				if (sky) {
					storage.func_76657_c(x & 0xf, y & 0xf, z & 0xf, fromNeighbors);
				} else {
					storage.func_76677_d(x & 0xf, y & 0xf, z & 0xf, fromNeighbors);
				}
				light = fromNeighbors;
			}
			if (light <= 1) {
				iterator.remove();
				continue;
			}
			iterator.set(light << 24 | entry & 0xffffff);
		}
	}

	public static int getColor(int index) {
		return ColorTable.table[index];
	}

	/**
	 * Walks down from y - 1 to the column's height-map value. Each cell is queued as a level-15
	 * source for removal, marked visited and has its sky light zeroed; y 70 with height 64 handles
	 * 69 to 64. Cells in missing sections are queued with nothing to zero.
	 */
	private static void clearSkyColumn(Chunk chunk, int x, int y, int z, IntList queue, LongBitSet visited) {
		int height = chunk.func_177445_q()[(z & 0xf) << 4 | x & 0xf];
		if (!assertionsOff && height > y) {
			throw new AssertionError();
		}
		while (--y >= height) {
			enqueueLight(queue, 16 + (x & 0xf), y, 16 + (z & 0xf), 15);
			FcUtil.setBit(visited, combineIndices(0, y, 0));
			ExtendedBlockStorage storage;
			if ((storage = chunk.func_76587_i()[y >>> 4]) != null) {
				storage.func_76657_c(x & 0xf, y & 0xf, z & 0xf, 0);
			}
		}
	}

	/**
	 * The thread's stack without its first three frames and, while filtering is active, without
	 * the hidden method's frame.
	 */
	public static StackTraceElement[] getStackTrace(Thread thread) {
		return filterStackTrace(thread.getStackTrace(), 3);
	}

	/**
	 * Adds boxes of tracked entities in the given sections that touch bb, reading TypedEntitySet's
	 * tracked array up to its count. No pair boxes from func_70114_g are requested, and parts go
	 * through with withPairBoxes false.
	 */
	private static void collectEntityCollisionsInRange(Chunk chunk, Entity entity, AxisAlignedBB bb, int minSection, int maxSection,
			List list) {
		ClassInheritanceMultiMap[] maps = chunk.func_177429_s();
		double minX = bb.field_72340_a - 0.25;
		double maxX = bb.field_72336_d + 0.25;
		double minY = bb.field_72338_b - 0.25;
		double maxY = bb.field_72337_e + 0.25;
		double minZ = bb.field_72339_c - 0.25;
		double maxZ = bb.field_72334_f + 0.25;
		for (int section = minSection; section <= maxSection; section++) {
			TypedEntitySet map;
			int count;
			if ((count = (map = (TypedEntitySet) maps[section]).getTrackedCount()) != 0) {
				Entity[] entities = map.getTrackedEntities();
				for (int index = 0; index < count; index++) {
					Entity other;
					if ((other = entities[index]) != entity
							&& other.func_174813_aQ().func_186668_a(minX, minY, minZ, maxX, maxY, maxZ)
							&& !entity.func_184223_x(other)) {
						AxisAlignedBB box;
						if ((box = other.func_70046_E()) != null && bb.func_72326_a(box)) {
							list.add(box);
						}
						Entity[] parts;
						if ((parts = other.func_70021_al()) != null) {
							collectPartCollisions(parts, entity, bb, false, list);
						}
					}
				}
			}
		}
	}

	/**
	 * Binds the tile entity to world when it belongs to another. When world.field_72995_K is set,
	 * it also calls func_184138_a with the current state as both old and new and flag 2.
	 */
	private static void prepareTileEntity(World world, TileEntity tileEntity) {
		if (tileEntity.func_145831_w() != world) {
			tileEntity.func_145834_a(world);
		}
		if (world.field_72995_K) {
			IBlockState state = world.func_180495_p(tileEntity.func_174877_v());
			world.func_184138_a(tileEntity.func_174877_v(), state, state, 2);
		}
	}

	/**
	 * Same rules as getOpacityReduction but read from the state; air gets 1 before any opacity
	 * query.
	 */
	private static int getLightReduction(IBlockState state, IBlockAccess access, MutableBlockPos pos) {
		if (state == CommonBlockStates.air) {
			return 1;
		}
		int lightOpacity;
		if ((lightOpacity = state.getLightOpacity(access, pos)) < 2) {
			return 1;
		}
		if (lightOpacity >= 15) {
			if (state.getLightValue(access, pos) == 0) {
				return 15;
			}
			return 1;
		}
		return lightOpacity;
	}

	/**
	 * Reads 4096 entries of width bits from the buffer's longs and stores them at width targetBits
	 * in data, passing each id through remap when given. With equal widths and no remap the longs
	 * are copied unchanged. An id above maxId, checked before remapping, throws DecoderException.
	 */
	public static void readPackedData(PacketBuffer buffer, int bits, int targetBits, int maxId, int[] remap, long[] data) {
		if (targetBits == bits && remap == null) {
			for (int index = 0; index < data.length; index++) {
				data[index] = buffer.readLong();
			}
			return;
		}
		long mask = (1L << bits) - 1L;
		long word = buffer.readLong();
		int available = 64;
		for (int index = 0; index < 4096; index++) {
			int missing;
			int id;
			// An entry split across two longs takes its low part from the current word's rest and
			// its high part from the next. With bits 5 and 4 bits left, id = low 4 bits | next <<
			// 4, masked, then 63 bits remain and the next word shifts right by 1.
			if ((missing = bits - available) > 0) {
				int low = (int) (word & (1 << available) - 1);
				long nextWord = buffer.readLong();
				id = (int) (low | nextWord << available & mask);
				available = 64 - missing;
				word = nextWord >>> missing;
			} else {
				id = (int) (word & mask);
				available -= bits;
				word >>>= bits;
			}
			if (id > maxId) {
				throw new DecoderException("invalid id: ".concat(String.valueOf(id)));
			}
			if (remap != null) {
				id = remap[id];
			}
			setPackedValue(data, targetBits, index, id);
		}
	}

	// Splits text with [name] or [name=value] ... [/name] markup into a tree of tags.
	private static void parseTags(TextTag tag, String text) {
		int open = -1;
		int textStart = 0;
		// A bracket after an odd number of backslashes is escaped and ignored, and the backslashes
		// stay in the text.
		while ((open = text.indexOf(91, open + 1)) != -1) {
			if (open > 0) {
				int backslashes = 0;
				for (int index = open - 1; index >= 0 && text.charAt(index) == '\\'; index--) {
					backslashes++;
				}
				if (backslashes % 2 == 1) {
					continue;
				}
			}
			// Plain text before a tag becomes a leaf child.
			if (open > textStart) {
				String plain = text.substring(textStart, open);
				tag.children.add(new TextTag(plain));
				// A bracket without its closing tag stays in the text that follows.
				textStart = open;
			}
			int close;
			// The name runs up to ']', or up to '=' when that comes first. The closing tag is the
			// first exact, case-sensitive "[/name]" after it, and the inner text is parsed
			// recursively: "a[b]x[/b]c" gives leaves "a" and "c" around tag b holding "x".
			if ((close = text.indexOf(93, open + 1)) != -1) {
				int equals;
				if ((equals = text.indexOf(61, open + 1)) >= close) {
					equals = -1;
				}
				String name;
				String value;
				if (equals == -1) {
					name = text.substring(open + 1, close);
					value = null;
				} else {
					name = text.substring(open + 1, equals);
					value = text.substring(equals + 1, close);
				}
				String closingTag = new StringBuilder("[/").append(name).append("]").toString();
				int end;
				if ((end = text.indexOf(closingTag, close + 1)) != -1) {
					String inner = text.substring(close + 1, end);
					TextTag child = new TextTag(name, value);
					tag.children.add(child);
					parseTags(child, inner);
					// The next search starts right after the closing tag, because the loop adds 1
					// to open.
					open = (textStart = end + closingTag.length()) - 1;
				}
			}
		}
		// Trailing text, including any unmatched tag, becomes the last leaf.
		if (textStart < text.length()) {
			String plain = text.substring(textStart);
			tag.children.add(new TextTag(plain));
		}
	}

	/**
	 * head == tail means empty; addLong grows the array as soon as tail reaches head, so a full
	 * buffer never looks empty.
	 */
	public static boolean isEmpty(LongQueue queue) {
		if (queue.head == queue.tail) {
			return true;
		}
		return false;
	}

	/**
	 * Drops skip leading frames. While StackTraceFilter.$assertionsOff is false, it also removes
	 * the first frame whose class and method equal hiddenMethod, plus the frame before it when
	 * that starts with callerPrefix. With 10 frames, skip 3 and the hidden frame at 6 after a
	 * matching caller, frames 3, 4 and 7-9 remain. The same array comes back when skip is 0 and
	 * nothing matched.
	 */
	private static StackTraceElement[] filterStackTrace(StackTraceElement[] elements, int skip) {
		if (elements != null && elements.length >= skip) {
			if (!StackTraceFilter.$assertionsOff) {
				String previous = null;
				for (int index = skip; index < elements.length; index++) {
					String name = elements[index].getClassName() + "." + elements[index].getMethodName();
					if (StackTraceFilter.hiddenMethod.equals(name)) {
						boolean dropCaller = previous != null && previous.startsWith(StackTraceFilter.callerPrefix);
						StackTraceElement[] filtered = new StackTraceElement[elements.length - (dropCaller ? 2 : 1) - skip];
						int head = index - (dropCaller ? 1 : 0) - skip;
						System.arraycopy(elements, skip, filtered, 0, head);
						System.arraycopy(elements, index + 1, filtered, head, elements.length - index - 1);
						return filtered;
					}
					previous = name;
				}
			}
			if (skip > 0) {
				StackTraceElement[] filtered = new StackTraceElement[elements.length - skip];
				System.arraycopy(elements, skip, filtered, 0, elements.length - skip);
				return filtered;
			}
			return elements;
		}
		return elements;
	}

	/**
	 * Turns one response command into a result. Info reads a 1-byte major and an unsigned short
	 * minor and compares them with info's version. Nonce returns the server's int, which makes
	 * runVersionCheck resend. Message commands handle their plain command first, then read a UTF
	 * message and a 64-byte signature over the packet bytes except its last 64, and store the
	 * parsed lines on check only when the signature verifies.
	 */
	private static VersionResult handleResponse(VersionCheck check, DatagramSocket socket, DataInputStream stream,
			VersionCommand command, DatagramPacket packet, VersionInfo info) throws IOException {
		switch (command) {
			case Latest:
				return new VersionResult(VersionStatus.LATEST);
			case Outdated:
				return new VersionResult(VersionStatus.OUTDATED);
			case Info:
				{
					if (stream.available() < 3) {
						return new VersionResult(VersionStatus.TRUNCATED);
					}
					int major = stream.read();
					int minor = stream.readShort() & 0xffff;
					if (major <= info.major && (major != info.major || minor <= info.minor)
							&& (major != info.major || minor != info.minor)) {
						return new VersionResult(VersionStatus.LATEST);
					}
					return new VersionResult(VersionStatus.OUTDATED);
				}
			case Nonce:
				if (stream.available() < 4) {
					return new VersionResult(VersionStatus.TRUNCATED);
				}
				return new VersionResult(stream.readInt(), (byte) 0);
			case LatestMessage:
			case OutdatedMessage:
			case InfoMessage:
				try {
					VersionResult result;
					// The message command maps to its plain one by ordinal distance, so
					// InfoMessage becomes Info; this needs the message commands in the same order
					// as Latest, Outdated and Info. Any status other than LATEST or OUTDATED is
					// returned as it is.
					if ((result = handleResponse(check, socket, stream,
							VersionCommand.values()[command.ordinal() - VersionCommand.LatestMessage.ordinal()
									+ VersionCommand.Latest.ordinal()], packet, info)).status
							!= VersionStatus.LATEST && result.status != VersionStatus.OUTDATED) {
						return result;
					}
					// Each read is guarded by available(), so a short packet ends as TRUNCATED
					// instead of throwing.
					if (stream.available() < 2) {
						return new VersionResult(VersionStatus.TRUNCATED);
					}
					String message = stream.readUTF();
					byte[] signature = new byte[64];
					if (stream.available() < 64) {
						return new VersionResult(VersionStatus.TRUNCATED);
					}
					stream.readFully(signature);
					int length;
					byte[] signed = new byte[(length = packet.getLength()) - 64];
					System.arraycopy(packet.getData(), packet.getOffset(), signed, 0, length - 64);
					if (!FcUtil.checkSignature(signed, signature, VersionCheck.signingKey)) {
						return new VersionResult(VersionStatus.BAD_SIGNATURE);
					}
					List messages = new ArrayList<>();
					if (message.length() != 0) {
						String[] lines;
						// Each message line is parsed into its own tag tree and becomes one chat
						// component.
						int lineCount = (lines = message.split("[\\r\\n]+")).length;
						for (int index = 0; index < lineCount; index++) {
							String line = lines[index];
							TextTag root;
							parseTags(root = new TextTag(), line);
							messages.add(buildTextComponent(root, (ITextComponent) null));
						}
					}
					check.messages = messages;
					return result;
				} catch (IOException e) {
					return new VersionResult(VersionStatus.INVALID_RESPONSE);
				}
			default:
				return new VersionResult(VersionStatus.UNKNOWN_COMMAND);
		}
	}

	/**
	 * Overwrites the entry at index with width bits. The entry must lie within one long, which
	 * holds for widths dividing 64: bits 4 and index 17 give bit 68, long 1, shift 4. value is not
	 * masked, so it must fit in bits.
	 */
	public static void setPackedValue(long[] data, int bits, int index, int value) {
		int bitIndex;
		int word = (bitIndex = index * bits) >>> 6;
		int shift = bitIndex & 0x3f;
		data[word] = data[word] & ~((1L << bits) - 1L << shift) | (long) value << shift;
	}

	// Inserts stateId into the palette at paletteIndex, widening the data when the palette is full, and stores it at position.
	public static void addPaletteEntry(PaletteStorage storage, int stateId, int paletteIndex, int position) {
		long[] data = storage.data;
		int bits = storage.bitsPerEntry;
		int size;
		long[] newData;
		// A full palette (1 << bits entries) doubles the width; the new array has newBits << 6
		// longs, 4096 entries of newBits each.
		if ((size = storage.palette.length) == 1 << bits) {
			int newBits;
			newData = new long[(newBits = bits << 1) << 6];
			// From 8 bits the palette is dropped. Each 8-bit index becomes the 16-bit state id it
			// named, the new id is stored directly at position, and the storage is replaced with a
			// null palette.
			if (bits == 8) {
				short[] palette = storage.palette;
				for (int index = 0; index < 512; index++) {
					long word = data[index];
					int target = index << 1;
					newData[target] = palette[(int) word & 0xff] & 0xffff
							| (long) (palette[(int) (word >>> 8) & 0xff] & 0xffff) << 16
							| (long) (palette[(int) (word >>> 16) & 0xff] & 0xffff) << 32
							| (long) (palette[(int) (word >>> 24) & 0xff] & 0xffff) << 48;
					newData[target + 1] = palette[(int) (word >>> 32) & 0xff] & 0xffff
							| (long) (palette[(int) (word >>> 40) & 0xff] & 0xffff) << 16
							| (long) (palette[(int) (word >>> 48) & 0xff] & 0xffff) << 32
							| (long) (palette[(int) (word >>> 56)] & 0xffff) << 48;
				}
				setPackedValue(newData, newBits, position, stateId);
				replaceStorage(storage, newData, null, newBits);
				return;
			}
			// Other widths keep palette indices and only spread them out. An entry at shift s
			// moves to shift 2s, with the low 32 bits of each long filling newData[2i] and the
			// high 32 bits newData[2i + 1].
			long mask = (1 << bits) - 1;
			int words = bits << 6;
			for (int index = 0; index < words; index++) {
				long word = data[index];
				long low = 0L;
				long high = 0L;
				for (int shift = 0; shift < 32; shift += bits) {
					low |= (word & mask << shift) << shift;
					high |= (word & mask << shift + 32) >>> 32 - shift;
				}
				int target = index << 1;
				newData[target] = low;
				newData[target + 1] = high;
			}
			bits = newBits;
		} else if (paletteIndex == size) {
			newData = data;
		} else {
			// Inserting in the middle copies the array first, since every stored index at or after
			// paletteIndex must shift by one.
			newData = Arrays.copyOf(data, data.length);
		}
		short[] palette = new short[size + 1];
		System.arraycopy(storage.palette, 0, palette, 0, paletteIndex);
		palette[paletteIndex] = (short) stateId;
		// Palette [3, 9] with 5 inserted at 1 becomes [3, 5, 9], and every stored 1 becomes 2, so
		// each entry still names the same state id.
		if (paletteIndex != size) {
			System.arraycopy(storage.palette, paletteIndex, palette, paletteIndex + 1, size - paletteIndex);
			long mask = (1 << bits) - 1;
			int words = bits << 6;
			for (int index = 0; index < words; index++) {
				long word = newData[index];
				for (int shift = 0; shift < 64; shift += bits) {
					long value;
					if ((value = word >>> shift & mask) >= paletteIndex) {
						word = word & ~(mask << shift) | value + 1L << shift;
					}
				}
				newData[index] = word;
			}
		}
		setPackedValue(newData, bits, position, paletteIndex);
		replaceStorage(storage, newData, palette, bits);
	}

	public static int getUnsignedShort(short[] values, int index) {
		return values[index] & 0xffff;
	}

	/**
	 * The first stack frame whose class is outside the listed package prefixes, as text, or
	 * "unknown" when every frame is inside them.
	 */
	public static String getCallerInfo() {
		StackTraceElement[] stackTrace = new Throwable().getStackTrace();
		for (int index = 0; index < stackTrace.length; index++) {
			String className;
			if (!(className = stackTrace[index].getClassName()).startsWith("miteren")
					&& !className.startsWith("net.minecraft") && !className.startsWith("cpw.mods.fml")
					&& !className.startsWith("sun") && !className.startsWith("java")) {
				return stackTrace[index].toString();
			}
		}
		return "unknown";
	}

	/**
	 * Evens out light between the chunk and its four direct neighbors. It runs only when the chunk
	 * and all four diagonal neighbors are loaded with func_177423_u() true, and direct neighbors
	 * without that flag are skipped. Block light is compared per edge and spread, then sky light
	 * when the provider has sky. Last, the LightFlagAccess flag is cleared and a render area
	 * marked or func_177427_f(true) set.
	 */
	public static void lightChunkFull(Chunk chunk) {
		if (!chunk.func_177423_u()) {
			return;
		}
		int chunkX = chunk.field_76635_g;
		int chunkZ = chunk.field_76647_h;
		World world;
		IChunkProvider provider;
		Chunk corner;
		if ((corner = (provider = (world = chunk.func_177412_p()).func_72863_F())
				.func_186026_b(chunkX - 1, chunkZ - 1)) != null && corner.func_177423_u()
				&& (corner = provider.func_186026_b(chunkX + 1, chunkZ + 1)) != null
				&& corner.func_177423_u()
				&& (corner = provider.func_186026_b(chunkX - 1, chunkZ + 1)) != null
				&& corner.func_177423_u()
				&& (corner = provider.func_186026_b(chunkX + 1, chunkZ - 1)) != null
				&& corner.func_177423_u()) {
			EdgeBuffers buffers = (EdgeBuffers) EdgeBufferCache.local.get();
			ChunkLightCache cache = createChunkCache(chunk);
			MutableBlockPos pos = buffers.mutablePos;
			IntList queue = buffers.queue;
			int top = getTopSectionIndex(chunk);
			// The 0xf mask admits all four sides. Sides 0 and 1 are the x edges at local x 0 and
			// 15, sides 2 and 3 the z edges, and (side & 1) * 15 is this chunk's edge coordinate.
			for (int side = 0; side < 4; side++) {
				if ((0xf & 1 << side) != 0) {
					int step = -1 + 2 * (side & 1);
					if ((side & 2) == 0) {
						Chunk neighbor;
						if ((neighbor = getChunkCached(cache, chunk.field_76635_g + step, chunk.field_76647_h)).func_177423_u()) {
							// propagateEdgeX handles the x sides, here for block light with
							// its sky flag false; block light is checked from y 0 to the higher
							// top section of the two chunks.
							propagateEdgeX(cache, chunk, neighbor, (side & 1) * 15, false, 0, Math.max(top, getTopSectionIndex(neighbor)), pos, queue);
						}
					} else {
						Chunk neighbor;
						if ((neighbor = getChunkCached(cache, chunk.field_76635_g, chunk.field_76647_h + step)).func_177423_u()) {
							propagateEdgeZ(cache, chunk, neighbor, (side & 1) * 15, false, 0, Math.max(top, getTopSectionIndex(neighbor)), pos, queue);
						}
					}
				}
			}
			// One propagation spreads all block-light edge changes before the sky pass reuses the
			// same queue.
			if (!FcUtil.isQueueEmpty(queue)) {
				propagateLightQueue(queue, cache, chunk, false, pos);
				FcUtil.clearQueue(queue);
			}
			if (chunk.func_177412_p().field_73011_w.func_191066_m()) {
				int skyTop = getTopSectionIndex(chunk);
				int lowest = getLowestHeight(chunk);
				for (int side = 0; side < 4; side++) {
					if ((0xf & 1 << side) != 0) {
						int step = -1 + 2 * (side & 1);
						if ((side & 2) == 0) {
							Chunk neighbor;
							if ((neighbor = getChunkCached(cache, chunk.field_76635_g + step, chunk.field_76647_h)).func_177423_u()) {
								// Sky edges are scanned from the lower of the two chunks'
								// getLowestHeight values up to the higher top section.
								propagateEdgeX(cache, chunk, neighbor, (side & 1) * 15, true, Math.min(lowest, getLowestHeight(neighbor)),
										Math.max(skyTop, getTopSectionIndex(neighbor)), pos, queue);
							}
						} else {
							Chunk neighbor;
							if ((neighbor = getChunkCached(cache, chunk.field_76635_g, chunk.field_76647_h + step)).func_177423_u()) {
								propagateEdgeZ(cache, chunk, neighbor, (side & 1) * 15, true, Math.min(lowest, getLowestHeight(neighbor)),
										Math.max(skyTop, getTopSectionIndex(neighbor)), pos, queue);
							}
						}
					}
				}
				if (!FcUtil.isQueueEmpty(queue)) {
					propagateLightQueue(queue, cache, chunk, true, pos);
					FcUtil.clearQueue(queue);
				}
			}
			FcUtil.setBooleanField(LightFlagAccess.flagField, chunk, false);
			if (world.field_72995_K) {
				// Marks the 3x3 chunk area inset by 2 blocks at full height; chunk 0 spans x -14
				// to 30, and likewise on z.
				world.func_147458_c((chunkX - 1 << 4) + 2, 0, (chunkZ - 1 << 4) + 2,
						(chunkX + 2 << 4) - 2, chunk.func_76587_i().length << 4, (chunkZ + 2 << 4) - 2);
				return;
			}
			chunk.func_177427_f(true);
		}
	}

	/**
	 * Reads the cache map without locking; a miss goes to the synchronized cachePropertyValues,
	 * which publishes a new map instead of changing the current one.
	 */
	public static Comparable[] getPropertyValues(IProperty property) {
		Comparable[] values;
		if ((values = (Comparable[]) PropertyValueCache.values.get(property)) != null) {
			return values;
		}
		return cachePropertyValues(property);
	}

	/**
	 * Recomputes light at absolute x, y, z. If func_177423_u() is false, the chunk only gets a
	 * height-map check (when func_177419_t() holds) and false is returned. A negative radius from
	 * computeLightAt also gives false. Otherwise, with world.field_72995_K set, the cube of that
	 * radius is marked for rendering; without it, func_177427_f(true) is set on this chunk and
	 * every loaded chunk the radius square touches.
	 */
	private static boolean recalculateBlockLight(Chunk chunk, int x, int y, int z) {
		if (!chunk.func_177423_u()) {
			if (chunk.func_177419_t()) {
				checkHeightMap(chunk, x, y, z);
			}
			return false;
		}
		int radius;
		if ((radius = computeLightAt(chunk, x, y, z)) < 0) {
			return false;
		}
		World world;
		if ((world = chunk.func_177412_p()).field_72995_K) {
			world.func_147458_c(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
		} else {
			chunk.func_177427_f(true);
			// x 30 with radius 14 covers chunks (30 - 14) >> 4 = 1 to (30 + 14) >> 4 = 2.
			int maxChunkZ = z + radius >> 4;
			for (int chunkZ = z - radius >> 4; chunkZ <= maxChunkZ; chunkZ++) {
				int maxChunkX = x + radius >> 4;
				for (int chunkX = x - radius >> 4; chunkX <= maxChunkX; chunkX++) {
					Chunk neighbor;
					if ((chunkX != chunk.field_76635_g || chunkZ != chunk.field_76647_h)
							&& (neighbor = world.func_72863_F().func_186026_b(chunkX, chunkZ)) != null) {
						neighbor.func_177427_f(true);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Parses a 3- or 6-digit hex color, doubling each digit of the short form, so "f80" gives
	 * 0xff8800. Any other length, or text Integer.valueOf rejects, gives 0.
	 */
	private static int parseHexColor(String hex) {
		if (hex.length() != 3 && hex.length() != 6) {
			return 0;
		}
		int color;
		try {
			color = Integer.valueOf(hex, 16);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return 0;
		}
		if (hex.length() == 3) {
			color = (color & 0xf00) << 12 | (color & 0xf00) << 8 | (color & 0xf0) << 8
					| (color & 0xf0) << 4 | (color & 0xf) << 4 | color & 0xf;
		}
		return color;
	}

	/**
	 * Like getMaxNeighborBlockLight, but a missing section reads 15 at or above the column height
	 * and 0 below.
	 */
	private static int getMaxNeighborSky(ChunkLightCache cache, Chunk chunk, int x, int y, int z) {
		int max = 0;
		int below;
		if (y > 0 && (below = getSkyLightAt(chunk, x, y - 1, z)) > 0) {
			max = below;
		}
		int above;
		if (y < 255 && (above = getSkyLightAt(chunk, x, y + 1, z)) > max) {
			max = above;
		}
		int west;
		if ((west = getSkyLightAt(getChunkAt(cache, x - 1, z), x - 1, y, z)) > max) {
			max = west;
		}
		int east;
		if ((east = getSkyLightAt(getChunkAt(cache, x + 1, z), x + 1, y, z)) > max) {
			max = east;
		}
		int north;
		if ((north = getSkyLightAt(getChunkAt(cache, x, z - 1), x, y, z - 1)) > max) {
			max = north;
		}
		int south;
		if ((south = getSkyLightAt(getChunkAt(cache, x, z + 1), x, y, z + 1)) > max) {
			max = south;
		}
		return max;
	}

	// Compares the light along the shared z edge of two chunks and spreads it where it differs by 2 or more.
	private static void propagateEdgeZ(IBlockAccess access, Chunk chunk, Chunk neighbor, int edge, boolean sky, int minY,
			int maxSection, MutableBlockPos pos, IntList queue) {
		// Light nibbles sit at byte y << 7 | z << 3 | x >>> 1, two x values per byte. start picks
		// the edge's z row: edge 0 is byte 0, edge 15 byte 120. neighborOffset reaches the
		// opposite row in the neighbor (+120 or -120), and cellOffset turns a cell into the
		// neighbor's cell across the edge, z plus or minus 15, which is 240 in the cell layout.
		int firstSection = minY >>> 4;
		int start = edge << 3;
		int neighborOffset = 120 - 2 * start;
		int cellOffset = edge * -32 + 240;
		int[] heights;
		int[] neighborHeights;
		if (sky) {
			heights = chunk.func_177445_q();
			neighborHeights = neighbor.func_177445_q();
		} else {
			neighborHeights = null;
			heights = null;
		}
		for (int section = firstSection; section < maxSection; section++) {
			ExtendedBlockStorage storage = chunk.func_76587_i()[section];
			ExtendedBlockStorage neighborStorage = neighbor.func_76587_i()[section];
			if (sky || storage != null || neighborStorage != null) {
				byte[] light;
				byte[] neighborLight;
				if (sky) {
					light = storage != null ? storage.func_76671_l().func_177481_a() : null;
					neighborLight = neighborStorage != null ? neighborStorage.func_76671_l().func_177481_a() : null;
				} else {
					light = storage != null ? storage.func_76661_k().func_177481_a() : null;
					neighborLight = neighborStorage != null ? neighborStorage.func_76661_k().func_177481_a() : null;
				}
				int index = start;
				// In the first section, rows below minY are skipped at 128 bytes per y.
				if (section == firstSection) {
					index += (minY & 0xf) << 7;
				}
				// After a row's 8 bytes, adding 120 reaches the same z row one y higher, 128 bytes
				// on.
				for (; index < 2048; index += 120) {
					for (int column = 0; column < 8; column++) {
						byte packed;
						if (light != null) {
							packed = light[index];
						} else if (!sky) {
							packed = 0;
						} else {
							packed = 0;
							int y = section << 4 | index >>> 7;
							if (heights[index << 1 & 0xff] <= y) {
								packed = 15;
							}
							if (heights[index << 1 & 0xff | 1] <= y) {
								packed |= 0xf0;
							}
						}
						int neighborIndex = index + neighborOffset;
						byte neighborPacked;
						if (neighborLight != null) {
							neighborPacked = neighborLight[index + neighborOffset];
						} else if (!sky) {
							neighborPacked = 0;
						} else {
							neighborPacked = 0;
							int y = section << 4 | neighborIndex >>> 7;
							if (neighborHeights[neighborIndex << 1 & 0xff] <= y) {
								neighborPacked = 15;
							}
							if (neighborHeights[neighborIndex << 1 & 0xff | 1] <= y) {
								neighborPacked |= 0xf0;
							}
						}
						// half 0 is the even x in the low nibble, half 1 the odd x in the high
						// nibble. Only a gap of 2 or more can change anything, since crossing
						// always costs at least 1.
						for (int half = 0; half < 2; half++) {
							int value = packed >>> (half << 2) & 0xf;
							int neighborValue = neighborPacked >>> (half << 2) & 0xf;
							if (Math.abs(value - neighborValue) >= 2) {
								int cell = index << 1 | half;
								propagateEdgeCell(access, chunk, neighbor, sky, section, cell, cell + cellOffset, value, neighborValue, pos, queue);
							}
						}
						index++;
					}
				}
			}
		}
	}

	/**
	 * Builds the mod's metadata from the bundled mcmod.info. An IOException is logged and an empty
	 * collection used instead. A Forge version range is added as both dependency and required mod,
	 * and any throwable leaves through sneakyThrow unchanged.
	 */
	public static ModMetadata createMetadata() {
		try {
			MetadataCollection collection;
			try (InputStream stream = FcUtil.openResource(Main.class, "mcmod.info")) {
				collection = MetadataCollection.from(stream, "Miteren");
			} catch (IOException e) {
				AsmUtil.logMessage(Log.main, "%s: %s", e.getClass().getSimpleName(), e.getMessage());
				collection = new MetadataCollection();
			}
			Map map;
			(map = new HashMap<>()).put("name", "Miteren");
			map.put("version", "2.0.52");
			ModMetadata metadata = collection.getMetadataForId("miteren", map);
			DefaultArtifactVersion version;
			try {
				version = new DefaultArtifactVersion("forge", VersionRange.createFromVersionSpec("[14.23,14.24)"));
			} catch (InvalidVersionSpecificationException e) {
				throw new RuntimeException(e);
			}
			metadata.dependencies.add(version);
			metadata.requiredMods.add(version);
			return metadata;
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Walks down from y - 1 while blocks have opacity 0 or less, setting sky light 15 and queuing
	 * each cell. It stops at the first opaque block or below y 0, and cells in missing sections
	 * are queued without a write.
	 */
	private static void fillSkyDown(IBlockAccess access, Chunk chunk, int x, int y, int z, MutableBlockPos pos, IntList queue) {
		while (--y >= 0 && chunk.func_186032_a(x, y, z).getLightOpacity(access, pos.func_181079_c(x, y, z)) <= 0) {
			enqueueLight(queue, 16 + (x & 0xf), y, 16 + (z & 0xf), 15);
			ExtendedBlockStorage storage;
			if ((storage = chunk.func_76587_i()[y >>> 4]) != null) {
				storage.func_76657_c(x & 0xf, y & 0xf, z & 0xf, 15);
			}
		}
	}

	/**
	 * Appends to the first ring when it has room and the overflow is empty. Once the overflow
	 * holds items, new ones go there too, keeping their order until drainFirst moves them back.
	 */
	public static void enqueueFirst(OverflowRingBuffer buffer, Object value) {
		int next;
		if (buffer.firstOverflow.isEmpty() && (next = buffer.firstWrite + 1 & 0x3ff) != buffer.firstRead) {
			buffer.firstItems[buffer.firstWrite] = value;
			buffer.firstWrite = next;
			return;
		}
		buffer.firstOverflow.add(value);
	}

	/**
	 * Sets sky light 15 in this section from each column's height upward. The whole section is
	 * skipped when func_177442_v() is at least baseY + 16. For section 4 (base 64) and a column
	 * height of 70, section y 6 to 15 are set.
	 */
	private static void fillSkyLight(Chunk chunk, int section, ExtendedBlockStorage storage) {
		int baseY = section << 4;
		if (chunk.func_177442_v() < baseY + 16) {
			int[] heights = chunk.func_177445_q();
			NibbleArray skyLight = storage.func_76671_l();
			for (int column = 0; column < 256; column++) {
				for (int y = Math.max(0, heights[column] - baseY); y < 16; y++) {
					skyLight.func_177482_a(y << 8 | column, 15);
				}
			}
		}
	}

	public static Queue getSecondOverflow(OverflowRingBuffer buffer) {
		return buffer.secondOverflow;
	}

	/**
	 * When y - 1 is at or above the column height, y - 1 is relit instead of y; both light kinds
	 * are recomputed without the sky fill.
	 */
	public static void updateBlockLightAt(Chunk chunk, int x, int y, int z) {
		if (y - 1 >= chunk.func_76611_b(x, z)) {
			y--;
		}
		updateBlockLight(chunk, x, y, z, false);
	}

	public static void doNothing() {}

	/**
	 * func_177442_v() minus 13, never below 0, so 70 gives 57; lightChunkFull starts its sky edge
	 * scans here.
	 */
	private static int getLowestHeight(Chunk chunk) {
		return Math.max(0, chunk.func_177442_v() - 13);
	}

	public static int setFirstWrite(OverflowRingBuffer buffer, int write) {
		buffer.firstWrite = write;
		return write;
	}

	public static void setUnsignedShort(short[] values, int index, int value) {
		values[index] = (short) value;
	}

	public static void enqueueThird(OverflowRingBuffer buffer, Object value) {
		int next;
		if (buffer.thirdOverflow.isEmpty() && (next = buffer.thirdWrite + 1 & 0x3ff) != buffer.thirdRead) {
			buffer.thirdItems[buffer.thirdWrite] = value;
			buffer.thirdWrite = next;
			return;
		}
		buffer.thirdOverflow.add(value);
	}

	public static int getSecondRead(OverflowRingBuffer buffer) {
		return buffer.secondRead;
	}

	public static Side getSide() {
		return FMLCommonHandler.instance().getSide();
	}

	/**
	 * Appends other and its touching parts when other is not entity, its func_70104_M() holds, its
	 * box meets bb, it is not a player with func_175149_v(), and team rules allow. With no team on
	 * entity, other's NEVER or HIDE_FOR_OTHER_TEAMS excludes it. On one team, HIDE_FOR_OWN_TEAM on
	 * either side or other's NEVER excludes it. Across teams, entity's HIDE_FOR_OTHER_TEAMS or
	 * other's NEVER or HIDE_FOR_OTHER_TEAMS excludes it. The list is made with capacity 10 on
	 * first use and may return null.
	 */
	private static ArrayList addIfCollidable(Entity entity, Entity other, AxisAlignedBB bb, Team team, CollisionRule rule,
			ArrayList list) {
		if (other != entity && other.func_70104_M() && other.func_174813_aQ().func_72326_a(bb)
				&& (!(other instanceof EntityPlayer) || !((EntityPlayer) other).func_175149_v())) {
			Team otherTeam = other.func_96124_cp();
			if (team == null) {
				CollisionRule otherRule;
				if (otherTeam != null && ((otherRule = otherTeam.func_186681_k()) == CollisionRule.NEVER
						|| otherRule == CollisionRule.HIDE_FOR_OTHER_TEAMS)) {
					return list;
				}
			} else if (team == otherTeam) {
				CollisionRule otherRule;
				if (rule == CollisionRule.HIDE_FOR_OWN_TEAM
						|| (otherRule = otherTeam.func_186681_k()) == CollisionRule.NEVER
						|| otherRule == CollisionRule.HIDE_FOR_OWN_TEAM) {
					return list;
				}
			} else {
				CollisionRule otherRule;
				if (rule == CollisionRule.HIDE_FOR_OTHER_TEAMS || otherTeam != null && ((otherRule = otherTeam.func_186681_k())
						== CollisionRule.NEVER || otherRule == CollisionRule.HIDE_FOR_OTHER_TEAMS)) {
					return list;
				}
			}
			if (list == null) {
				list = new ArrayList<>(10);
			}
			list.add(other);
			Entity[] parts;
			if ((parts = other.func_70021_al()) != null) {
				for (Entity part : parts) {
					if (part != entity && part.func_70104_M()
							&& part.func_174813_aQ().func_72326_a(bb)) {
						list.add(part);
					}
				}
			}
			return list;
		}
		return list;
	}

	/**
	 * Stored sky light; a missing section gives 15 at or above the column height and 0 below.
	 */
	private static int getSkyLightAt(Chunk chunk, int x, int y, int z) {
		ExtendedBlockStorage storage;
		if ((storage = chunk.func_76587_i()[y >>> 4]) == null) {
			if (y >= chunk.func_76611_b(x & 0xf, z & 0xf)) {
				return 15;
			}
			return 0;
		}
		return storage.func_76670_c(x & 0xf, y & 0xf, z & 0xf);
	}

	public static int getWorkerCount() {
		return WorkerExecutor.workers.size();
	}

	/**
	 * Writes the int field named by heightMapMinimumField reflectively; computeHeightMap and
	 * updateHeightAt store the lowest column height there.
	 */
	private static void setHeightMapMinimum(Chunk chunk, int height) {
		FcUtil.setIntField(ChunkFieldAccess.heightMapMinimumField, chunk, height);
	}

	private static ChunkLightCache createChunkCache(Chunk chunk) {
		return new ChunkLightCache(chunk);
	}

	/**
	 * A ring of longs whose length must be a power of two, since indices wrap with & (length - 1).
	 * When tail reaches head after an insert, the array is full and doubles: with capacity 4 and
	 * head 2, slots 2-3 then 0-1 move to the front, head becomes 0 and tail 4.
	 */
	public static void addLong(LongQueue queue, long value) {
		queue.values[queue.tail] = value;
		queue.tail = queue.tail + 1 & queue.values.length - 1;
		if (queue.tail == queue.head) {
			if (!LongQueue.$assertionsOff && queue.tail != queue.head) {
				throw new AssertionError();
			}
			long[] grown = new long[queue.values.length << 1];
			System.arraycopy(queue.values, queue.head, grown, 0, queue.values.length - queue.head);
			System.arraycopy(queue.values, 0, grown, queue.values.length - queue.head, queue.head);
			queue.head = 0;
			queue.tail = queue.values.length;
			queue.values = grown;
		}
	}

	/**
	 * One slot back in a 1024-slot ring; 0 wraps to 1023.
	 */
	public static int previousIndex(int index) {
		return index + 1024 - 1 & 0x3ff;
	}

	/**
	 * Logs a finished check's outcome and every message line it received; a failure is logged with
	 * status - 1 as its error number.
	 */
	public static void checkVersion(VersionCheck check) {
		if (check.status == VersionStatus.LATEST) {
			AsmUtil.logInfo(VersionCheck.log, "You are using the latest suitable version.");
		} else if (check.status == VersionStatus.OUTDATED) {
			AsmUtil.log(LogLevel.WARN, VersionCheck.log, "Your Miteren version is outdated.");
		} else {
			AsmUtil.logMessage(VersionCheck.log, "The version check failed, error %d.", Integer.valueOf(check.status - 1));
		}
		if (check.messages != null) {
			for (ITextComponent component : (List<ITextComponent>) check.messages) {
				AsmUtil.logInfo(VersionCheck.log, component.func_150260_c());
			}
		}
	}

	/**
	 * Turns a tag tree into a chat component. One leaf child gives that text, and a single tag
	 * child's component is reused so both tags style it; any other tag becomes an empty component
	 * with each child appended. The tag name, lower-cased with the English locale, then adds a
	 * click URL, the nearest of 16 colors, or one of the b, i, u, s style flags. Other names add
	 * no style.
	 */
	private static ITextComponent buildTextComponent(TextTag tag, ITextComponent parent) {
		ITextComponent component;
		if (tag.children.size() == 1) {
			TextTag child;
			if ((child = (TextTag) tag.children.iterator().next()).children == null) {
				if (!AssertionHelper.assertionsOff && child.text == null) {
					throw new AssertionError();
				}
				component = new TextComponentString(child.text);
			} else {
				component = buildTextComponent(child, parent);
			}
		} else {
			component = new TextComponentString("");
			for (TextTag child : (List<TextTag>) tag.children) {
				if (child.children == null) {
					if (!AssertionHelper.assertionsOff && child.text == null) {
						throw new AssertionError();
					}
					component.func_150257_a(new TextComponentString(child.text));
					continue;
				}
				component.func_150257_a(buildTextComponent(child, component));
			}
		}
		if (tag.name != null) {
			String name;
			if ((name = tag.name.toLowerCase(Locale.ENGLISH)).equals("url")) {
				String url;
				if ((url = getUrl(tag)) != null) {
					component.func_150256_b().func_150241_a(new ClickEvent(ClickEvent.Action.OPEN_URL, url));
				}
			} else if (name.equals("color") && tag.value != null) {
				Style style = component.func_150256_b();
				int color = findNearestColor(parseHexColor(tag.value));
				// findNearestColor returns 0-15, indexing the first 16 TextFormatting constants.
				style.func_150238_a(TextFormatting.values()[color]);
			} else if (name.equals("b")) {
				component.func_150256_b().func_150227_a(Boolean.TRUE);
			} else if (name.equals("i")) {
				component.func_150256_b().func_150217_b(Boolean.TRUE);
			} else if (name.equals("u")) {
				component.func_150256_b().func_150228_d(Boolean.TRUE);
			} else if (name.equals("s")) {
				component.func_150256_b().func_150225_c(Boolean.TRUE);
			}
		}
		return component;
	}

	/**
	 * Same as drainSecond, for the first ring.
	 */
	public static boolean drainFirst(OverflowRingBuffer buffer) {
		Queue overflow;
		if ((overflow = buffer.firstOverflow).isEmpty()) {
			return false;
		}
		Object[] items = buffer.firstItems;
		int read = buffer.firstRead;
		int write;
		int next;
		Object value;
		for (write = buffer.firstWrite; (next = write + 1 & 0x3ff) != read && (value = overflow.poll()) != null; write = next) {
			items[write] = value;
		}
		buffer.firstWrite = write;
		return true;
	}

	public static void initClient() {
		if (FMLCommonHandler.instance().getSide() == Side.CLIENT && FeatureFlags.optiFineOffAndEnabled) {
			RuntimeTools.install();
		}
	}

	/**
	 * Finds the highest non-null section, or -1 when all are null, and recomputes the height map
	 * up to it.
	 */
	private static void rebuildHeightMap(Chunk chunk) {
		ExtendedBlockStorage[] storages;
		int top = (storages = chunk.func_76587_i()).length - 1;
		// The loop has an empty body because its condition does the walk from the top down.
		while (storages[top] == null && --top >= 0) {}
		computeHeightMap(createChunkCache(chunk), chunk, top, ((ChunkBuffers) ChunkFieldAccess.buffers.get()).mutablePos);
	}

	/**
	 * A column's height is one above its topmost block with opacity above 0, or 0 when it has
	 * none; topSection -1 leaves every column at 0. The minimum over all columns is stored, so a
	 * column without such a block makes it 0.
	 */
	private static void computeHeightMap(IBlockAccess access, Chunk chunk, int topSection, MutableBlockPos pos) {
		ExtendedBlockStorage[] storages = chunk.func_76587_i();
		int baseX = chunk.field_76635_g << 4;
		int baseZ = chunk.field_76647_h << 4;
		int[] heights;
		Arrays.fill(heights = chunk.func_177445_q(), 0);
		int lowest = Integer.MAX_VALUE;
		for (int column = 0; column < 256; column++) {
			search: for (int section = topSection; section >= 0; section--) {
				ExtendedBlockStorage storage;
				if ((storage = storages[section]) != null) {
					BlockStateContainer container = storage.func_186049_g();
					for (int y = 15; y >= 0; y--) {
						IBlockState state;
						int height;
						if ((state = getStateFromContainer(container, y << 8 | column)) != CommonBlockStates.air && state.getLightOpacity(access,
								pos.func_181079_c(baseX | column & 0xf, height = section << 4 | y, baseZ | column >>> 4)) > 0) {
							height++;
							heights[column] = height;
							break search;
						}
					}
				}
			}
			if (heights[column] < lowest) {
				lowest = heights[column];
			}
		}
		if (lowest == Integer.MAX_VALUE) {
			lowest = 0;
		}
		setHeightMapMinimum(chunk, lowest);
		// Every entry of the array in precipitationHeightField is reset to -999 together with the
		// heights.
		Arrays.fill((int[]) FcUtil.getField(ChunkFieldAccess.precipitationHeightField, chunk), -999);
	}

	/**
	 * Tells the player a test build runs on the server or client. A finished check that says
	 * OUTDATED adds an update line and a clickable download link. Once the check has finished,
	 * every message line it received is also sent.
	 */
	private static void sendVersionInfo(EntityPlayer player, boolean server) {
		if (server) {
			sendMessage(player, "Your server is using a MiteRen test build.");
		} else {
			sendMessage(player, "Your client is using a MiteRen test build.");
		}
		if (isUpdateAvailable(MiterenModContainer.versionCheck)) {
			if (server) {
				sendMessage(player, "Your server's MiteRen version needs updating.");
			} else {
				sendMessage(player, "Your client's MiteRen version needs updating.");
			}
			TextComponentString link;
			(link = new TextComponentString("[Click here for the latest download]."))
					.func_150256_b()
					.func_150241_a(new ClickEvent(ClickEvent.Action.OPEN_URL,
					"http://downloads.example/miteren"));
			player.func_145747_a(link);
		}
		VersionCheck check;
		List messages;
		if ((messages = (check = MiterenModContainer.versionCheck).finished ? check.messages : null) != null) {
			for (ITextComponent component : (List<ITextComponent>) messages) {
				player.func_145747_a(component);
			}
		}
	}

	/**
	 * Finds by reflection the first Long2ObjectMap field of the chunk provider's class and keeps
	 * that map's values collection on the view. Every later call returns the kept collection.
	 */
	public static Iterable getLoadedChunks(TileEntityListView view) {
		if (view.chunks == null) {
			IChunkProvider provider;
			view.chunks = ((Long2ObjectMap) FcUtil.getField(NameMapper.findField((provider = view.world.func_72863_F()).getClass(),
					Long2ObjectMap.class, true), provider)).values();
		}
		return view.chunks;
	}

	/**
	 * Builds a UUID with the current nanoTime as the high bits and a random long as the low bits;
	 * no version or variant bits are set.
	 */
	public static UUID randomUuid() {
		return new UUID(System.nanoTime(), FastIntMap.random.nextLong());
	}

	/**
	 * Request layout: a fixed int, a byte 1, the nonce, a major byte, a minor short and a flags
	 * byte. Then the game version follows as a part count plus one byte per part, then the jar
	 * hash bytes, then seven strings with one-byte lengths. The nonce is also stored on info.
	 */
	private static byte[] buildPacket(VersionInfo info, int nonce) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out;
		(out = new DataOutputStream(bytes)).writeInt(1901309091);
		info.nonce = nonce;
		out.write(1);
		out.writeInt(info.nonce);
		out.write(info.major);
		out.writeShort(info.minor);
		// Flags go out as one byte, so RunEnvironment ordinals above 7 are lost.
		out.write(buildFlags(info));
		writeVersionString(info.mcVersion, out);
		out.write(info.jarHash);
		writeString(info.osName, out);
		writeString(info.osVersion, out);
		writeString(info.osArch, out);
		writeString(info.javaVersion, out);
		writeString(info.displayName, out);
		writeString(info.summary, out);
		writeString(info.website, out);
		out.close();
		return bytes.toByteArray();
	}

	/**
	 * Sorts in place in ascending unsigned 16-bit order, so (short) 65535 goes after 1.
	 */
	public static void insertionSort(short[] values) {
		for (int index = 1; index < values.length; index++) {
			int value = values[index] & 0xffff;
			int position;
			int current;
			for (position = index - 1; position >= 0 && (current = values[position] & 0xffff) > value; position--) {
				values[position + 1] = (short) current;
			}
			values[position + 1] = (short) value;
		}
	}

	/**
	 * Strips filtered frames from e and its causes, then logs at error level.
	 */
	public static void logError(Logger logger, String message, Throwable e) {
		cleanStackTrace(e);
		logger.error(message, e);
	}

	public static int getStateId(IBlockState state) {
		return Block.field_176229_d.func_148747_b(state);
	}

	public static final Iterator getLoadedChunkIterator(WorldServer world) {
		return world.func_72863_F().func_189548_a().iterator();
	}

	/**
	 * Filters the trace of e and each of its causes in turn, setting an array back only when
	 * filterStackTrace returned a different one. Nothing happens while
	 * StackTraceFilter.$assertionsOff is true.
	 */
	private static void cleanStackTrace(Throwable e) {
		if (StackTraceFilter.$assertionsOff) {
			return;
		}
		for (; e != null; e = e.getCause()) {
			StackTraceElement[] stackTrace;
			StackTraceElement[] filtered;
			if ((filtered = filterStackTrace(stackTrace = e.getStackTrace(), 0)) != stackTrace) {
				e.setStackTrace(filtered);
			}
		}
	}

	private static String getUrl(TextTag tag) {
		if (!AssertionHelper.assertionsOff && !tag.name.toLowerCase(Locale.ENGLISH).equals("url")) {
			throw new AssertionError();
		}
		String url;
		TextTag child;
		if ((url = tag.value != null ? tag.value : tag.text) == null && tag.children != null && !tag.children.isEmpty()
				&& (child = (TextTag) tag.children.iterator().next()).text != null) {
			url = child.text;
		}
		try {
			if (url != null && new URI(url).getScheme() == null) {
				url = "http://".concat(String.valueOf(url));
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
			url = null;
		}
		return url;
	}

	// Compares the light along the shared x edge of two chunks and spreads it where it differs by 2 or more.
	private static void propagateEdgeX(IBlockAccess access, Chunk chunk, Chunk neighbor, int edge, boolean sky, int minY,
			int maxSection, MutableBlockPos pos, IntList queue) {
		// In the layout y << 7 | z << 3 | x >>> 1, the x edge is one nibble per z row: edge 0 is
		// byte 0's low nibble, edge 15 byte 7's high nibble. The neighbor's matching cell is the
		// opposite nibble 7 bytes away (neighborOffset +7 or -7), and cellOffset shifts a cell by
		// 15 in x.
		int firstSection = minY >>> 4;
		int start = edge >>> 1;
		int shift = (edge & 1) << 2;
		int neighborShift = 4 - shift;
		int neighborOffset = 7 - 2 * start;
		int cellOffset = edge * -2 + 15;
		int[] heights;
		int[] neighborHeights;
		if (sky) {
			heights = chunk.func_177445_q();
			neighborHeights = neighbor.func_177445_q();
		} else {
			neighborHeights = null;
			heights = null;
		}
		for (int section = firstSection; section < maxSection; section++) {
			ExtendedBlockStorage storage = chunk.func_76587_i()[section];
			ExtendedBlockStorage neighborStorage = neighbor.func_76587_i()[section];
			if (sky || storage != null || neighborStorage != null) {
				byte[] light;
				byte[] neighborLight;
				if (sky) {
					light = storage != null ? storage.func_76671_l().func_177481_a() : null;
					neighborLight = neighborStorage != null ? neighborStorage.func_76671_l().func_177481_a() : null;
				} else {
					light = storage != null ? storage.func_76661_k().func_177481_a() : null;
					neighborLight = neighborStorage != null ? neighborStorage.func_76661_k().func_177481_a() : null;
				}
				int index = start;
				if (section == firstSection) {
					index += (minY & 0xf) << 7;
				}
				// Each 8-byte step moves to the next z row, and every 16 rows to the next y.
				for (; index < 2048; index += 8) {
					int value;
					if (light != null) {
						value = light[index] >>> shift & 0xf;
					} else if (sky && heights[index << 1 & 0xff | edge & 1] <= (section << 4 | index >>> 7)) {
						value = 15;
					} else {
						value = 0;
					}
					int neighborIndex = index + neighborOffset;
					int neighborValue;
					if (neighborLight != null) {
						neighborValue = neighborLight[neighborIndex] >>> neighborShift & 0xf;
					} else if (sky && neighborHeights[neighborIndex << 1 & 0xff | ~edge & 1] <= (section << 4 | neighborIndex >>> 7)) {
						neighborValue = 15;
					} else {
						neighborValue = 0;
					}
					if (Math.abs(value - neighborValue) >= 2) {
						int cell = index << 1 | edge & 1;
						propagateEdgeCell(access, chunk, neighbor, sky, section, cell, cell + cellOffset, value, neighborValue, pos, queue);
					}
				}
			}
		}
	}

	/**
	 * Returns a chunk from the 3x3 cache when the coordinates fall in it and the slot holds a real
	 * chunk, not null or the missing marker. Otherwise it loads with world.func_72964_e and stores
	 * the result when inside the grid; chunks outside are loaded on every call.
	 */
	private static Chunk getChunkCached(ChunkLightCache cache, int chunkX, int chunkZ) {
		int index;
		Chunk chunk;
		if ((index = getCacheIndex(cache, chunkX, chunkZ)) >= 0 && (chunk = cache.chunks[index]) != null && chunk != ChunkLightCache.missing) {
			return chunk;
		}
		Chunk loaded = cache.world.func_72964_e(chunkX, chunkZ);
		if (index >= 0) {
			cache.chunks[index] = loaded;
		}
		return loaded;
	}

	/**
	 * Keeps a column's height and the chunk minimum in step with a block change at x, y, z. A
	 * block of opacity above 0 at or above the old height raises the column to y + 1, and if the
	 * old height was the minimum, that minimum is rescanned. A top block (height - 1) turning
	 * transparent drops the column to one above the next such block below, or 0, lowering the
	 * minimum if needed.
	 */
	private static void updateHeightAt(Chunk chunk, int x, int y, int z, int height, int opacity, MutableBlockPos pos) {
		int column = (z & 0xf) << 4 | x & 0xf;
		if (y >= height && opacity > 0) {
			int[] heights;
			(heights = chunk.func_177445_q())[column] = y + 1;
			if (height == chunk.func_177442_v()) {
				int lowest = Integer.MAX_VALUE;
				int length = heights.length;
				for (int index = 0; index < length; index++) {
					int value;
					if ((value = heights[index]) < lowest) {
						// No column is below the old minimum, so meeting one equal to it means the
						// minimum stays.
						if (value == height) {
							return;
						}
						lowest = value;
					}
				}
				if (lowest == Integer.MAX_VALUE) {
					lowest = 0;
				}
				setHeightMapMinimum(chunk, lowest);
			}
			return;
		}
		if (y == height - 1 && opacity <= 0) {
			IBlockState state;
			while (y-- > 0 && ((state = chunk.func_186032_a(x, y, z)) == CommonBlockStates.air
					|| state.getLightOpacity(chunk.func_177412_p(), pos.func_181079_c(x, y, z)) <= 0)) {}
			y++;
			chunk.func_177445_q()[column] = y;
			if (y < chunk.func_177442_v()) {
				setHeightMapMinimum(chunk, y);
			}
		}
	}

	// Spreads light from the brighter of two edge cells into the darker one.
	private static void propagateEdgeCell(IBlockAccess access, Chunk chunk, Chunk target, boolean sky, int section, int cell,
			int targetCell, int light, int targetLight, MutableBlockPos pos, IntList queue) {
		// Orders the pair so light flows from the brighter cell into target. When the chunk side
		// is brighter, target stays the neighbor and cell becomes its cell; otherwise the levels
		// swap and the chunk becomes target.
		if (light > targetLight) {
			cell = targetCell;
		} else {
			int swap = light;
			light = targetLight;
			targetLight = swap;
			target = chunk;
		}
		ExtendedBlockStorage storage;
		int reduction;
		// Reduction comes from the target block's state; a missing section counts as 1 and is
		// created with sky filled so light can be written.
		if ((storage = target.func_76587_i()[section]) != null) {
			pos.func_181079_c(target.field_76635_g << 4 | cell & 0xf, section << 4 | cell >>> 8,
					target.field_76647_h << 4 | cell >>> 4 & 0xf);
			reduction = getLightReduction(getStateFromContainer(storage.func_186049_g(), cell), access, pos);
		} else {
			reduction = 1;
			storage = createStorage(target, section, true);
		}
		int spread;
		// The nibble is written directly, the low one for even cells and the high one for odd;
		// light 14 into a target at 9 through air writes 13.
		if ((spread = light - reduction) > targetLight) {
			byte[] nibbles = (sky ? storage.func_76671_l() : storage.func_76661_k()).func_177481_a();
			int byteIndex = cell >>> 1;
			int shift = (cell & 1) << 2;
			nibbles[byteIndex] = (byte) (nibbles[byteIndex] & ~(15 << shift) | spread << shift);
			if (spread > 1) {
				// The base offsets place the target chunk in the 3x3 relative frame: 0 for a west
				// or north neighbor, 16 for the same chunk, 32 for east or south.
				enqueueLightPacked(queue, (target.field_76635_g - chunk.field_76635_g << 4) + 16,
						(target.field_76647_h - chunk.field_76647_h << 4) + 16, section, cell, spread);
			}
		}
	}

	private static Chunk getChunkAt(ChunkLightCache cache, int x, int z) {
		return getChunkCached(cache, x >> 4, z >> 4);
	}

	/**
	 * null is written as "null", and text is cut to 127 chars so the one-byte char count fits; the
	 * UTF-8 bytes follow.
	 */
	private static void writeString(String value, OutputStream stream) throws IOException {
		if (value == null) {
			value = "null";
		}
		if (value.length() > 127) {
			value = value.substring(0, 127);
		}
		stream.write(value.length());
		stream.write(value.getBytes(Charsets.UTF8));
	}

	/**
	 * Guards biome decoration against reentry. A second begin before resetDecorator logs the
	 * current call and each recorded earlier begin, then throws IllegalStateException. Each begin
	 * records a Throwable so earlier call sites can be shown.
	 */
	public static void beginDecoration() {
		if (DecoratorGuard.active) {
			AsmUtil.logMessage(Log.main, "current decorator:", new Throwable());
			while (!DecoratorGuard.stack.isEmpty()) {
				AsmUtil.logMessage(Log.main, "previous decorator:", (Throwable) DecoratorGuard.stack.remove());
			}
			throw new IllegalStateException("reentrant biome decoration");
		}
		DecoratorGuard.active = true;
		DecoratorGuard.stack.add(new Throwable());
	}

	public static int getQueuedTaskCount() {
		return WorkerExecutor.queue.size();
	}

	/**
	 * The height map can change only at or above the column's top block (height - 1), so lower
	 * positions are ignored; the block's opacity, 0 for air, drives the update.
	 */
	private static void checkHeightMap(Chunk chunk, int x, int y, int z) {
		int height = chunk.func_76611_b(x & 0xf, z & 0xf);
		if (y >= height - 1) {
			MutableBlockPos pos = ((PosBuffers) posBuffers.get()).mutablePos;
			IBlockState state;
			int opacity = (state = chunk.func_186032_a(x, y, z)) == CommonBlockStates.air ? 0
					: state.getLightOpacity(chunk.func_177412_p(), pos.func_181079_c(x, y, z));
			chunk.func_177412_p();
			updateHeightAt(chunk, x, y, z, height, opacity, pos);
		}
	}

	// Returns the radius of the changed area, or a negative value when nothing changed.
	private static int computeLightAt(Chunk chunk, int x, int y, int z) {
		// Relights block light first, then sky light when the provider has sky. The height map is
		// updated last, so both passes see the column height from before the change. A missing
		// section counts as old light 0, no emission, opacity 0 and reduction 1.
		PosBuffers buffers = (PosBuffers) posBuffers.get();
		ChunkLightCache cache = createChunkCache(chunk);
		MutableBlockPos pos;
		(pos = buffers.mutablePos).func_181079_c(x, y, z);
		boolean hasSky = chunk.func_177412_p().field_73011_w.func_191066_m();
		ExtendedBlockStorage storage;
		int oldLight;
		int lightValue;
		int opacity;
		int reduction;
		if ((storage = chunk.func_76587_i()[y >>> 4]) == null) {
			oldLight = 0;
			lightValue = 0;
			opacity = 0;
			reduction = 1;
		} else {
			oldLight = storage.func_76674_d(x & 0xf, y & 0xf, z & 0xf);
			IBlockState blockState;
			lightValue = (blockState = storage.func_177485_a(x & 0xf, y & 0xf, z & 0xf)).getLightValue(cache, pos);
			reduction = getOpacityReduction(opacity = blockState.getLightOpacity(cache, pos), lightValue);
		}
		int radius = relightAt(cache, chunk, x, y, z, false, storage, oldLight, lightValue, reduction, buffers);
		int height = chunk.func_76611_b(x & 0xf, z & 0xf);
		if (hasSky) {
			int oldSky;
			int newSky;
			// At or above the column height the sky was full (15); it stays 15 through opacity 0
			// and drops to 15 - reduction otherwise. Below the height, only a top block turning
			// transparent brings back 15.
			if (y >= height) {
				oldSky = 15;
				if (opacity <= 0) {
					newSky = 15;
				} else {
					newSky = Math.max(0, 15 - reduction);
				}
			} else {
				if (storage != null) {
					oldSky = storage.func_76670_c(x & 0xf, y & 0xf, z & 0xf);
				} else {
					oldSky = 0;
				}
				if (y == height - 1 && opacity <= 0) {
					newSky = 15;
				} else {
					newSky = 0;
				}
			}
			radius = Math.max(radius, relightAt(cache, chunk, x, y, z, true, storage, oldSky, newSky, reduction, buffers));
		}
		updateHeightAt(chunk, x, y, z, height, opacity, pos);
		return radius;
	}

	/**
	 * Same as collectEntityCollisionsInRange but walks each section's iterator. When withPairBoxes
	 * is set, it also adds pair boxes from entity.func_70114_g that intersect bb.
	 */
	private static void collectEntityCollisionsInSections(Chunk chunk, Entity entity, AxisAlignedBB bb, int minSection, int maxSection,
			boolean withPairBoxes, List list) {
		ClassInheritanceMultiMap[] maps = chunk.func_177429_s();
		double minX = bb.field_72340_a - 0.25;
		double maxX = bb.field_72336_d + 0.25;
		double minY = bb.field_72338_b - 0.25;
		double maxY = bb.field_72337_e + 0.25;
		double minZ = bb.field_72339_c - 0.25;
		double maxZ = bb.field_72334_f + 0.25;
		for (int section = minSection; section <= maxSection; section++) {
			ClassInheritanceMultiMap map;
			if (!(map = maps[section]).isEmpty()) {
				for (Iterator iterator = map.iterator(); iterator.hasNext();) {
					Entity other = (Entity) iterator.next();
					if (other != entity && other.func_174813_aQ().func_186668_a(minX, minY, minZ, maxX, maxY, maxZ)
							&& !entity.func_184223_x(other)) {
						AxisAlignedBB box;
						if ((box = other.func_70046_E()) != null && bb.func_72326_a(box)) {
							list.add(box);
						}
						AxisAlignedBB pairBox;
						if (withPairBoxes && (pairBox = entity.func_70114_g(other)) != null && bb.func_72326_a(pairBox)) {
							list.add(pairBox);
						}
						Entity[] parts;
						if ((parts = other.func_70021_al()) != null) {
							collectPartCollisions(parts, entity, bb, withPairBoxes, list);
						}
					}
				}
			}
		}
	}

	/**
	 * Finds the position of value among the property's cached values with Objects.equals; a value
	 * not there throws IllegalArgumentException naming value and property.
	 */
	public static int getValueIndex(IProperty property, Comparable value) {
		Comparable[] values = getPropertyValues(property);
		for (int index = 0; index < values.length; index++) {
			if (Objects.equals(values[index], value)) {
				return index;
			}
		}
		throw new IllegalArgumentException(new StringBuilder("invalid value ").append(value)
				.append(" for property ").append(property.func_177701_a()).toString());
	}

	public static void unloadWorldCache(WorldServer world) {
		if (world != null) {
			DimensionWorldCache.worlds.remove(world);
		}
	}

	// Polynomial approximation of Math.atan2(y, x).
	public static double fastAtan2(double y, double x) {
		double absX = Math.abs(x);
		double absY = Math.abs(y);
		// Reduces to a ratio in 0..1 so one polynomial serves every octant, and the 1e-10 makes
		// (0, 0) return 0 without dividing by zero. The fixups then give pi/2 for (y 1, x 0) and
		// pi for (y 0, x -1).
		double ratio = absX >= absY ? absY / (absX + 1e-10) : absX / absY;
		double squared;
		double result = (((squared = ratio * ratio) * -0.0464964749 + 0.15931422) * squared - 0.327622764) * squared * ratio + ratio;
		if (absY > absX) {
			result = 1.5707963267948966 - result;
		}
		if (x < 0.0) {
			result = Math.PI - result;
		}
		if (y < 0.0) {
			result = -result;
		}
		return result;
	}

	public static Named getVersionLogger() {
		return VersionCheck.log;
	}

	public static Queue getFirstOverflow(OverflowRingBuffer buffer) {
		return buffer.firstOverflow;
	}

	/**
	 * Empties the queue by resetting both indices; old values stay in the array until overwritten.
	 */
	public static void resetOverflow(LongQueue queue) {
		queue.tail = 0;
		queue.head = 0;
	}

	public static boolean drainThird(OverflowRingBuffer buffer) {
		Queue overflow;
		if ((overflow = buffer.thirdOverflow).isEmpty()) {
			return false;
		}
		Object[] items = buffer.thirdItems;
		int read = buffer.thirdRead;
		int write;
		int next;
		Object value;
		for (write = buffer.thirdWrite; (next = write + 1 & 0x3ff) != read && (value = overflow.poll()) != null; write = next) {
			items[write] = value;
		}
		buffer.thirdWrite = write;
		return true;
	}

	/**
	 * Synchronized so one thread builds at a time. It re-checks the current map, then copies it
	 * with the new entry and publishes the copy, so getPropertyValues never reads a map being
	 * changed.
	 */
	private static synchronized Comparable[] cachePropertyValues(IProperty property) {
		Map cache;
		Comparable[] values;
		if ((values = (Comparable[]) (cache = PropertyValueCache.values).get(property)) != null) {
			return values;
		}
		Map copy;
		(copy = new OpenHashMap(cache.size() + 1, (byte) 0)).putAll(cache);
		Comparable[] computed = (Comparable[]) property.func_177700_c().toArray(new Comparable[0]);
		copy.put(property, computed);
		PropertyValueCache.values = copy;
		return computed;
	}

	/**
	 * Shows the client notice once per run, for the first player entity joining a world whose
	 * field_72995_K is set.
	 */
	public static void onEntityJoinWorld(EntityJoinWorldEvent event) {
		if (event.getWorld().field_72995_K && !ClientNotice.shown && event.getEntity() instanceof EntityPlayer) {
			ClientNotice.shown = true;
			sendVersionInfo((EntityPlayer) event.getEntity(), false);
		}
	}

	/**
	 * Sends the server notice when server.func_71262_S() holds and the player list's func_152596_g
	 * accepts the player's profile.
	 */
	public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		MinecraftServer server;
		if ((server = event.player.func_184102_h()).func_71262_S() && event.player instanceof EntityPlayerMP
				&& server.func_184103_al().func_152596_g(event.player.func_146103_bH())) {
			sendVersionInfo(event.player, true);
		}
	}

	public static OverflowRingBuffer getTaskQueue() {
		return WorkerExecutor.queue;
	}

	public static int nextIndex(int index) {
		return index + 1 & 0x3ff;
	}

	/**
	 * GameData's MAX_BLOCK_ID + 1 read by reflection, never below 4096; a failed read is logged
	 * and 4096 kept.
	 */
	public static int getMaxBlockId() {
		int maxId = 4096;
		try {
			maxId = Math.max(4096, FcUtil.readIntField(GameData.class, "MAX_BLOCK_ID", null) + 1);
		} catch (Exception e) {
			AsmUtil.logMessage(Log.main, "Can't retrieve MAX_BLOCK_ID: %s", new Object[]{e.getMessage()});
		}
		return maxId;
	}

	/**
	 * Queues the task in WorkerExecutor's shared buffer at the given priority; cancelTask can take
	 * it back while it still waits.
	 */
	public static void enqueueTask(Runnable task, int priority) {
		WorkerExecutor.queue.enqueue(task, priority);
	}

	/**
	 * Replaces storage with a 1-bit one. 64 longs hold 4096 one-bit entries, all 0 except
	 * position, which is 1 and so names stateId in palette slot 1.
	 */
	public static void createPaletteEntry(PaletteStorage storage, int stateId, int position) {
		short[] palette;
		(palette = new short[2])[0] = (short) storage.bitsPerEntry;
		palette[1] = (short) stateId;
		long[] data;
		setPackedValue(data = new long[64], 1, position, 1);
		replaceStorage(storage, data, palette, 1);
	}

	/**
	 * Builds 32 RGB colors from index bits. Bit 3 adds 85 to each channel, bits 2, 1 and 0 add 170
	 * to red, green and blue, and index 6 gets 85 more red. Indices 16-31 follow the same bit
	 * rules at a quarter per channel, index 6's extra red aside: index 12 gives 0xff5555, index 22
	 * gives 42, 42, 0.
	 */
	public static int[] createColorTable() {
		int[] colors = new int[32];
		for (int index = 0; index < 32; index++) {
			int base = (index >> 3 & 1) * 85;
			int red = (index >> 2 & 1) * 170 + base;
			int green = (index >> 1 & 1) * 170 + base;
			int blue = (index & 1) * 170 + base;
			if (index == 6) {
				red += 85;
			}
			if (index >= 16) {
				red /= 4;
				green /= 4;
				blue /= 4;
			}
			colors[index] = (red & 0xff) << 16 | (green & 0xff) << 8 | blue & 0xff;
		}
		return colors;
	}

	// Cell layout: x in bits 0-3, z in bits 4-7, y within the section in bits 8-11.
	private static void enqueueLightPacked(IntList queue, int baseX, int baseZ, int section, int cell, int light) {
		enqueueLight(queue, baseX | cell & 0xf, section << 4 | cell >>> 8, baseZ | cell >>> 4 & 0xf, light);
	}

	/**
	 * Runs the update check on the calling thread and records its outcome in check.status, setting
	 * check.finished at the end. It sends a description of this build and environment over UDP
	 * with a 10 s receive timeout and allows up to three nonce rounds. Unknown host, unreachable
	 * port, timeout and any other exception map to their own statuses. A loop ending without a
	 * result gives NO_RESULT.
	 */
	public static void runVersionCheck(VersionCheck check) {
		check.finished = false;
		check.status = VersionStatus.RUNNING;
		Set flags;
		(flags = EnumSet.noneOf(RunEnvironment.class)).add(RunEnvironment.TestVersion);
		if (FMLCommonHandler.instance().getSide() == Side.SERVER) {
			flags.add(RunEnvironment.DedicatedServer);
		}
		String osName = System.getProperty("os.name");
		String osVersion = System.getProperty("os.version");
		String osArch = System.getProperty("os.arch");
		String javaVersion = System.getProperty("java.version");
		Path path = FcUtil.getJarPath(Main.class);
		byte[] hash = new byte[32];
		// The jar hash is 32 zero bytes when the jar path is unknown or a directory.
		VersionInfo info = new VersionInfo("2.0.52", flags, "1.12.2", path != null && !Files.isDirectory(path) ? FcUtil.hashFile(path, hash) : hash,
				osName, osVersion, osArch, javaVersion, VersionCheck.environment[0], VersionCheck.environment[1], VersionCheck.environment[2]);
		DatagramSocket socket = null;
		try {
			(socket = new DatagramSocket()).setSoTimeout(10000);
			socket.connect(InetAddress.getByName("updatecheck.example"), 59284);
			byte[] request = buildPacket(info, 0);
			DatagramPacket packet = new DatagramPacket(request, request.length);
			byte[] buffer = new byte[2048];
			DatagramPacket response = new DatagramPacket(buffer, 2048);
			int attempt = 0;
			while (attempt < 3) {
				try {
					socket.send(packet);
					socket.receive(response);
				} catch (SocketTimeoutException e) {
					socket.send(packet);
					socket.receive(response);
				}
				DataInputStream stream;
				// Fewer than 5 bytes cannot hold the int header and the command byte.
				if ((stream = new DataInputStream(new ByteArrayInputStream(response.getData(),
						response.getOffset(), response.getLength()))).available() < 5) {
					check.status = VersionStatus.TRUNCATED;
					break;
				}
				if (stream.readInt() != -927401428) {
					check.status = VersionStatus.INVALID_RESPONSE;
					break;
				}
				int command;
				if ((command = stream.read()) >= 0 && command < VersionCommand.values().length) {
					VersionResult result;
					// A result with a non-zero nonce is not final: the request is rebuilt with it
					// and the attempt counts toward the three.
					if ((result = handleResponse(check, socket, stream, VersionCommand.values()[command], response, info)).nonce != 0) {
						packet.setData(buildPacket(info, result.nonce));
						attempt++;
						continue;
					}
					check.status = result.status;
				} else {
					check.status = VersionStatus.UNKNOWN_COMMAND;
				}
				break;
			}
			if (check.status == VersionStatus.RUNNING) {
				check.status = VersionStatus.NO_RESULT;
			}
		} catch (UnknownHostException e) {
			check.status = VersionStatus.UNKNOWN_HOST;
		} catch (PortUnreachableException e) {
			check.status = VersionStatus.PORT_UNREACHABLE;
		} catch (SocketTimeoutException e) {
			check.status = VersionStatus.TIMEOUT;
		} catch (Exception e) {
			AsmUtil.logInfo(VersionCheck.log, "Version check failed unexpectedly.", e);
			check.status = VersionStatus.UNEXPECTED_ERROR;
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		check.finished = true;
	}

	private static int getBlockLightAt(Chunk chunk, int x, int y, int z) {
		ExtendedBlockStorage storage;
		if ((storage = chunk.func_76587_i()[y >>> 4]) == null) {
			return 0;
		}
		return storage.func_76674_d(x & 0xf, y & 0xf, z & 0xf);
	}

	/**
	 * Spreads light outward until the queue is empty. A neighbor gets light - reduction only when
	 * that beats its current level, so levels only rise and the flood ends. Neighbors beyond one
	 * chunk from the center are skipped so relative coordinates stay in 8 bits. A missing section
	 * reads 15 for sky at or above the height, else 0, with reduction 1, and is created once it
	 * must be written. Light 10 into a neighbor with reduction 3 at level 4 writes 7 and queues
	 * it.
	 */
	private static void propagateLightQueue(IntList queue, ChunkLightCache cache, Chunk chunk, boolean sky, MutableBlockPos pos) {
		int originX = chunk.field_76635_g - 1 << 4;
		int originZ = chunk.field_76647_h - 1 << 4;
		int entry;
		while ((entry = FcUtil.pop(queue)) != -1) {
			int x = originX + (entry & 0xff);
			int y = entry >>> 16 & 0xff;
			int z = originZ + (entry >>> 8 & 0xff);
			int light = entry >>> 24;
			for (int side = 0; side < 6; side++) {
				int nx = x;
				int ny = y;
				int nz = z;
				int step = -1 + 2 * (side & 1);
				switch (side >>> 1) {
					case 0:
						if (Math.abs(((nx += step) >> 4) - chunk.field_76635_g) > 1) {
							continue;
						}
						break;
					case 1:
						if ((ny += step) >= 0 && ny <= 255) {
							break;
						}
						continue;
					case 2:
						if (Math.abs(((nz += step) >> 4) - chunk.field_76647_h) > 1) {
							continue;
						}
						break;
					default:
						throw new IllegalStateException();
				}
				Chunk neighbor;
				ExtendedBlockStorage storage;
				int current;
				int reduction;
				if ((storage = (neighbor = getChunkAt(cache, nx, nz)).func_76587_i()[ny >>> 4]) != null) {
					current = sky ? storage.func_76670_c(nx & 0xf, ny & 0xf, nz & 0xf)
							: storage.func_76674_d(nx & 0xf, ny & 0xf, nz & 0xf);
					reduction = getLightReduction(storage.func_177485_a(nx & 0xf, ny & 0xf, nz & 0xf), cache, pos.func_181079_c(nx, ny, nz));
				} else {
					current = sky && ny >= neighbor.func_76611_b(nx & 0xf, nz & 0xf) ? 15 : 0;
					reduction = 1;
				}
				int spread;
				if ((spread = light - reduction) > current) {
					if (storage == null) {
						storage = createStorage(neighbor, ny >>> 4, true);
					}
					if (sky) {
						storage.func_76657_c(nx & 0xf, ny & 0xf, nz & 0xf, spread);
					} else {
						storage.func_76677_d(nx & 0xf, ny & 0xf, nz & 0xf, spread);
					}
					if (spread > 1) {
						enqueueLight(queue, nx - originX, ny, nz - originZ, spread);
					}
				}
			}
		}
	}

	// Caches whether the entity class overrides func_70114_g.
	private static boolean cacheCollisionOverride(Class type, Map cache) {
		boolean overrides;
		try {
			// The class overrides when the public method getMethod finds is declared anywhere
			// other than Entity.
			overrides = type.getMethod("func_70114_g", Entity.class).getDeclaringClass() != Entity.class;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		Map updated;
		(updated = new IdentityHashMap<>(cache)).put(type, overrides);
		// Copy-on-write publish: a failed compareAndSet means another thread stored a newer map,
		// so its entries are merged and the swap retried, unless that map already has this type.
		while (!CollisionHelper.overrideCache.compareAndSet(cache, updated) && !(cache = (Map) CollisionHelper.overrideCache.get()).containsKey(type)) {
			updated.putAll(cache);
		}
		return overrides;
	}

	/**
	 * Removes the oldest value; throws NoSuchElementException when head == tail.
	 */
	public static long pollLong(LongQueue queue) {
		if (queue.head == queue.tail) {
			throw new NoSuchElementException();
		}
		long value = queue.values[queue.head];
		queue.head = queue.head + 1 & queue.values.length - 1;
		return value;
	}

	/**
	 * Gathers every collision box near bb: block boxes and, with an entity, its world-border boxes
	 * and nearby entity boxes. A null entity uses a 1-block margin and skips border and entity
	 * checks. For an entity, the chunk margin is MAX_ENTITY_RADIUS + 0.25 and sections are those
	 * the radius reaches. Whether its class overrides func_70114_g picks one of two entity scans.
	 */
	public static List collectCollisionBoxes(World world, Entity entity, AxisAlignedBB bb) {
		WorldBorder border = world.func_175723_af();
		double radius = World.MAX_ENTITY_RADIUS + 0.25;
		double margin;
		int maxSection;
		int minSection;
		boolean overrides;
		boolean insideBorder;
		if (entity == null) {
			margin = 1.0;
			maxSection = 0;
			minSection = 0;
			overrides = false;
			insideBorder = false;
		} else {
			margin = Math.max(1.0, radius);
			minSection = Math.max(0, FcUtil.floor(bb.field_72338_b - radius) >> 4);
			maxSection = Math.min(15, FcUtil.ceil(bb.field_72337_e + radius) - 1 >> 4);
			Class type = entity.getClass();
			Map cache;
			Boolean cached;
			overrides = (cached = (Boolean) (cache = (Map) CollisionHelper.overrideCache.get()).get(type)) != null ? cached.booleanValue() : cacheCollisionOverride(type, cache);
			insideBorder = world.func_191503_g(entity);
			// The entity's func_174832_aS() flag is set to the opposite of insideBorder whenever
			// the two are equal.
			if (entity.func_174832_aS() == insideBorder) {
				entity.func_174821_h(!insideBorder);
			}
		}
		int minChunkX = FcUtil.floor(bb.field_72340_a - margin) >> 4;
		int maxChunkX = FcUtil.ceil(bb.field_72336_d + margin - 1.0) >> 4;
		int minChunkZ = FcUtil.floor(bb.field_72339_c - margin) >> 4;
		int maxChunkZ = FcUtil.ceil(bb.field_72334_f + margin - 1.0) >> 4;
		double minX = bb.field_72340_a - 1.0;
		double maxX = bb.field_72336_d + 1.0;
		double minZ = bb.field_72339_c - 1.0;
		double maxZ = bb.field_72334_f + 1.0;
		List list = new ArrayList<>();
		// Inside the border, the block range is clipped to it. If bb overlaps the inner area, each
		// slab of bb beyond a border edge becomes a box; a bb wholly outside is added whole.
		if (insideBorder) {
			boolean clipped = false;
			double borderMinX;
			if ((borderMinX = border.func_177726_b()) > minX) {
				minX = borderMinX;
				clipped = true;
			}
			double borderMaxX;
			if ((borderMaxX = border.func_177728_d()) < maxX) {
				maxX = borderMaxX;
				clipped = true;
			}
			double borderMinZ;
			if ((borderMinZ = border.func_177736_c()) > minZ) {
				minZ = borderMinZ;
				clipped = true;
			}
			double borderMaxZ;
			if ((borderMaxZ = border.func_177733_e()) < maxZ) {
				maxZ = borderMaxZ;
				clipped = true;
			}
			if (clipped) {
				double edgeMinX = border.func_177726_b();
				double edgeMaxX = border.func_177728_d();
				double edgeMinZ = border.func_177736_c();
				double edgeMaxZ = border.func_177733_e();
				if (!(bb.field_72340_a >= edgeMaxX) && !(bb.field_72336_d <= edgeMinX)
						&& !(bb.field_72339_c >= edgeMaxZ) && !(bb.field_72334_f <= edgeMinZ)) {
					if (bb.field_72340_a < edgeMinX) {
						list.add(new AxisAlignedBB(bb.field_72340_a, bb.field_72338_b, bb.field_72339_c,
								edgeMinX, bb.field_72337_e, bb.field_72334_f));
					}
					if (bb.field_72336_d > edgeMaxX) {
						list.add(new AxisAlignedBB(edgeMaxX, bb.field_72338_b, bb.field_72339_c,
								bb.field_72336_d, bb.field_72337_e, bb.field_72334_f));
					}
					if (bb.field_72339_c < edgeMinZ) {
						list.add(new AxisAlignedBB(bb.field_72340_a, bb.field_72338_b, bb.field_72339_c,
								bb.field_72336_d, bb.field_72337_e, edgeMinZ));
					}
					if (bb.field_72334_f > edgeMaxZ) {
						list.add(new AxisAlignedBB(bb.field_72340_a, bb.field_72338_b, edgeMaxZ,
								bb.field_72336_d, bb.field_72337_e, bb.field_72334_f));
					}
				} else {
					list.add(bb);
				}
			}
		}
		int blockMinX = FcUtil.floor(minX);
		// Subtracting 1.0 before ceil keeps a box ending on a block boundary from reaching the
		// next block: maxX 10.5 gives ceil(9.5) = 10. Vertically, one block below the box is
		// checked too, clamped to 0-255.
		int blockMaxX = FcUtil.ceil(maxX - 1.0);
		int minY = Math.max(0, FcUtil.floor(bb.field_72338_b) - 1);
		int maxY = Math.min(255, FcUtil.ceil(bb.field_72337_e));
		int blockMinZ = FcUtil.floor(minZ);
		int blockMaxZ = FcUtil.ceil(maxZ - 1.0);
		MutableBlockPos pos = (MutableBlockPos) CollisionHelper.mutablePos.get();
		for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
			int localMinZ = Math.max(0, blockMinZ - (chunkZ << 4));
			int localMaxZ = Math.min(15, blockMaxZ - (chunkZ << 4));
			for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
				Chunk chunk;
				if ((chunk = world.func_72863_F().func_186026_b(chunkX, chunkZ)) != null) {
					int localMinX = Math.max(0, blockMinX - (chunkX << 4));
					int localMaxX = Math.min(15, blockMaxX - (chunkX << 4));
					// A chunk whose clipped range is empty on x or z adds no block boxes but is
					// still scanned for entities.
					if (localMinZ < 16 && localMinX < 16 && localMaxZ >= 0 && localMaxX >= 0) {
						collectBlockCollisions(chunk, localMinX, minY, localMinZ, localMaxX, maxY, localMaxZ, entity, bb, pos, list);
					}
					if (entity != null) {
						// When the class does not override func_70114_g there are no pair boxes,
						// so the TypedEntitySet array scan is used.
						if (!overrides) {
							collectEntityCollisionsInRange(chunk, entity, bb, minSection, maxSection, list);
						} else {
							collectEntityCollisionsInSections(chunk, entity, bb, minSection, maxSection, overrides, list);
						}
					}
				}
			}
		}
		return list;
	}

	public static int getFirstWrite(OverflowRingBuffer buffer) {
		return buffer.firstWrite;
	}

	/**
	 * Rebuilds all block and sky light of the chunk from scratch, with one bit set per light
	 * level. It needs func_177419_t() on the chunk and, unless world.field_72995_K is set, on the
	 * loaded chunks at -x-z, -x and -z. Blocks are sorted into opaque bits, emitter level sets and
	 * a 4-bit opacity per position. Block light is spread and written, then sky light is seeded at
	 * full level above every column and spread down. It ends by setting func_177421_e(true) and
	 * the LightFlagAccess flag, then marks rendering or sets func_177427_f(true).
	 */
	public static void lightChunkSimple(Chunk chunk) {
		if (!chunk.func_177419_t()) {
			return;
		}
		int chunkX = chunk.field_76635_g;
		int chunkZ = chunk.field_76647_h;
		World world;
		IChunkProvider provider = (world = chunk.func_177412_p()).func_72863_F();
		Chunk neighbor;
		if (world.field_72995_K || (neighbor = provider.func_186026_b(chunkX - 1, chunkZ - 1)) != null
				&& neighbor.func_177419_t() && (neighbor = provider.func_186026_b(chunkX - 1, chunkZ)) != null
				&& neighbor.func_177419_t() && (neighbor = provider.func_186026_b(chunkX, chunkZ - 1)) != null
				&& neighbor.func_177419_t()) {
			ChunkBuffers buffers = (ChunkBuffers) ChunkFieldAccess.buffers.get();
			ChunkLightCache cache = createChunkCache(chunk);
			MutableBlockPos pos = buffers.mutablePos;
			ExtendedBlockStorage[] storages = chunk.func_76587_i();
			LongBitSet opaque = buffers.opaque;
			LongBitSet[] sources = buffers.levels;
			long[] opacities = buffers.opacities;
			boolean hasSky = chunk.func_177412_p().field_73011_w.func_191066_m();
			FcUtil.clearBits(opaque);
			for (int level = 0; level < 15; level++) {
				FcUtil.clearBits(sources[level]);
			}
			// Every position starts with an opacity of 1, four bits per position.
			Arrays.fill(opacities, 0, 256 * storages.length, 1229782938247303441L);
			for (int section = 0; section < storages.length; section++) {
				ExtendedBlockStorage storage;
				if ((storage = storages[section]) != null) {
					// Stored light is zeroed first because writeLightLevels writes only positions
					// that end up lit.
					Arrays.fill(storage.func_76661_k().func_177481_a(), (byte) 0);
					if (hasSky) {
						Arrays.fill(storage.func_76671_l().func_177481_a(), (byte) 0);
					}
					BlockStateContainer container = storage.func_186049_g();
					int baseX = chunk.field_76635_g << 4;
					int baseZ = chunk.field_76647_h << 4;
					int baseY = section << 4;
					for (int index = 0; index < 4096; index++) {
						IBlockState state;
						if ((state = getStateFromContainer(container, index)) != CommonBlockStates.air) {
							// position is y << 8 | z << 4 | x over the whole chunk, the index
							// every bit set here uses.
							int position = baseY << 8 | index;
							pos.func_181079_c(baseX + (index & 0xf), position >>> 8, baseZ + (index >>> 4 & 0xf));
							int lightOpacity = state.getLightOpacity(cache, pos);
							int lightValue = state.getLightValue(cache, pos);
							// At opacity 15 or more, a non-emitting block is a wall and an
							// emitting one only a source. Lower opacities above 1 are recorded so
							// spreadLight subtracts them; the rest keep the default 1.
							if (lightOpacity >= 15) {
								if (lightValue == 0) {
									FcUtil.setBit(opaque, position);
								} else {
									FcUtil.setBit(sources[lightValue - 1], position);
								}
							} else {
								if (lightValue > 0) {
									FcUtil.setBit(sources[lightValue - 1], position);
								}
								if (lightOpacity > 1) {
									// Each long holds 16 four-bit opacities, so position >>> 4
									// picks the long and the low four bits the slot.
									int word = position >>> 4;
									int shift = (position & 0xf) << 2;
									opacities[word] = opacities[word] & ~(15L << shift) | (long) lightOpacity << shift;
								}
							}
						}
					}
				}
			}
			int maxY = (storages.length << 4) - 1;
			LongBitSet blocked;
			if (hasSky) {
				// spreadLight ORs every level into its blocked set, so when sky follows, the block
				// pass gets a copy of opaque and the sky pass starts from the untouched original.
				LongBitSet target = blocked = buffers.opaqueCopy;
				LongBitSet source = opaque;
				if (source.maxBit == -1) {
					if (target.maxBit != -1) {
						int lastWord = target.maxBit >> 6;
						for (int word = 0; word <= lastWord; word++) {
							target.words[word] = 0L;
						}
					}
				} else if (target.maxBit <= source.maxBit) {
					int wordCount = (source.maxBit >> 6) + 1;
					if (target.words.length < target.maxBit) {
						target.words = Arrays.copyOf(source.words, wordCount);
					} else {
						System.arraycopy(source.words, 0, target.words, 0, wordCount);
					}
				} else {
					int wordCount = (source.maxBit >> 6) + 1;
					System.arraycopy(source.words, 0, target.words, 0, wordCount);
					int lastWord = target.maxBit >> 6;
					for (int word = wordCount; word <= lastWord; word++) {
						target.words[word] = 0L;
					}
				}
				target.maxBit = source.maxBit;
			} else {
				blocked = opaque;
			}
			spreadLight(sources, blocked, opacities, maxY);
			writeLightLevels(sources, chunk, false);
			if (hasSky) {
				for (int level = 0; level < 15; level++) {
					FcUtil.clearBits(sources[level]);
				}
				// Seeds level 15 in every column from its height up to the highest column, plus
				// the whole layer at that highest height.
				int[] heights = chunk.func_177445_q();
				LongBitSet fullLight = sources[14];
				int maxHeight = 0;
				int length = heights.length;
				for (int index = 0; index < length; index++) {
					int height;
					if ((height = heights[index]) > maxHeight) {
						maxHeight = height;
					}
				}
				int top;
				// With every height at 0 nothing is seeded; skyTop becomes -1, and the fill below
				// covers every section from y 0.
				if (maxHeight == 0) {
					top = 0;
				} else {
					int start = maxHeight << 8;
					FcUtil.setRange(fullLight, start, start + 256);
					for (int column = 0; column < 256; column++) {
						for (int y = heights[column]; y < maxHeight; y++) {
							FcUtil.setBit(fullLight, y << 8 | column);
						}
					}
					top = maxHeight;
				}
				int skyTop = top - 1;
				// Upward spread is capped at skyTop, the layer just below the first fully open
				// one.
				spreadLight(sources, opaque, opacities, skyTop);
				LongBitSet topLayer = sources[14];
				// Level-15 bits in the first fully open layer are cleared, since that layer and
				// all above are filled with 15 directly below. With maxHeight 70 this clears
				// positions 17920 to 18175.
				int firstOpen = skyTop + 1;
				int clearStart = firstOpen << 8;
				int section = firstOpen >>> 4;
				int clearEnd = clearStart + 256;
				if (clearStart < 0 || clearStart > clearEnd) {
					throw new IllegalArgumentException("invalid positions");
				}
				if (clearStart != clearEnd && clearStart <= topLayer.maxBit) {
					int end = Math.min(clearEnd, topLayer.maxBit + 1);
					int firstWord = clearStart >> 6;
					int firstShift = clearStart & 0x3f;
					int lastWord = end + 63 >> 6;
					int lastShift = end & 0x3f;
					if (firstWord == lastWord - 1 && lastShift > firstShift) {
						topLayer.words[firstWord] &= ~(FcUtil.lowBits(lastShift - firstShift) << firstShift);
					} else {
						if (firstShift > 0) {
							topLayer.words[firstWord] &= FcUtil.lowBits(firstShift);
							firstWord++;
						}
						if (lastShift > 0) {
							topLayer.words[lastWord - 1] &= ~FcUtil.lowBits(lastShift);
							lastWord--;
						}
						for (; firstWord < lastWord; firstWord++) {
							topLayer.words[firstWord] = 0L;
						}
					}
					if (end > topLayer.maxBit) {
						topLayer.maxBit = clearStart == 0 ? -1 : FcUtil.previousSetBit(topLayer, clearStart - 1);
					}
				}
				if (!ChunkFieldAccess.$assertionsOff && FcUtil.previousSetBit(topLayer, Integer.MAX_VALUE) >= clearStart) {
					throw new AssertionError();
				}
				// A first open layer inside a section fills that section's sky bytes from its row
				// on with 0xff, 15 in both nibbles. Layer 70 fills bytes 768 to 2047 of section 4,
				// y 6 to 15, and later sections are filled whole.
				if ((firstOpen & 0xf) != 0) {
					ExtendedBlockStorage storage;
					if ((storage = storages[section]) != null) {
						Arrays.fill(storage.func_76671_l().func_177481_a(), (clearStart & 0xfff) >>> 1, 2048, (byte) -1);
					} else if (!ChunkFieldAccess.$assertionsOff) {
						throw new AssertionError();
					}
					section++;
				}
				for (int remaining = section; remaining < storages.length; remaining++) {
					ExtendedBlockStorage storage;
					if ((storage = storages[remaining]) != null) {
						Arrays.fill(storage.func_76671_l().func_177481_a(), (byte) -1);
					}
				}
				writeLightLevels(sources, chunk, true);
			}
			chunk.func_177421_e(true);
			FcUtil.setBooleanField(LightFlagAccess.flagField, chunk, true);
			if (world.field_72995_K) {
				world.func_147458_c(chunkX << 4, 0, chunkZ << 4, chunkX + 1 << 4,
						chunk.func_76587_i().length << 4, chunkZ + 1 << 4);
				return;
			}
			chunk.func_177427_f(true);
		}
	}

	/**
	 * Copies the state's properties with property set to value, then returns what the block's
	 * state container's FCi map holds for that key, null included. Arguments of the wrong types
	 * give null.
	 */
	public static IBlockState lookupWithProperty(StateLookupTable lookup, Object property, Object value) {
		if (property instanceof IProperty && value instanceof Comparable) {
			Map properties = lookup.state.func_177228_b();
			Map key;
			(key = new OpenHashMap(properties.size() + 1, (byte) 0)).putAll(properties);
			key.put(property, value);
			return (IBlockState) lookup.state.func_177230_c().func_176194_O().FCi.get(key);
		}
		return null;
	}

	public static int advanceIndex(int index) {
		return index + 1 & 0x3ff;
	}

	/**
	 * Every container passed here must be a PaletteStorage, or the cast throws.
	 */
	private static IBlockState getStateFromContainer(BlockStateContainer container, int index) {
		return ((PaletteStorage) container).func_186015_a(index);
	}

	/**
	 * Skips chunks whose func_177419_t() is false. Otherwise, if the stored minimum is negative or
	 * a column lies outside 0-256, it rebuilds the height map, sets func_177421_e(false) and logs
	 * the chunk coordinates.
	 */
	public static void validateHeightMap(Chunk chunk) {
		if (!chunk.func_177419_t()) {
			return;
		}
		boolean invalid;
		if (!(invalid = chunk.func_177442_v() < 0)) {
			int[] heights;
			int length = (heights = chunk.func_177445_q()).length;
			for (int index = 0; index < length; index++) {
				int height;
				if ((height = heights[index]) < 0 || height > 256) {
					invalid = true;
					break;
				}
			}
		}
		if (invalid) {
			rebuildHeightMap(chunk);
			chunk.func_177421_e(false);
			AsmUtil.logMessage(Log.main, "Corrected invalid height map for chunk %d / %d.", Integer.valueOf(chunk.field_76635_g),
					Integer.valueOf(chunk.field_76647_h));
		}
	}

	// Polynomial approximation of Math.atan(value).
	public static double fastAtan(double value) {
		// Values beyond 1 in size use atan(v) = pi/2 - atan(1/v), so the polynomial only sees
		// 0..1; the sign is restored last.
		double abs;
		double ratio = (abs = Math.abs(value)) <= 1.0 ? abs : 1.0 / abs;
		double squared;
		double result = (((squared = ratio * ratio) * -0.0464964749 + 0.15931422) * squared - 0.327622764) * squared * ratio + ratio;
		if (abs > 1.0) {
			result = 1.5707963267948966 - result;
		}
		if (value < 0.0) {
			result = -result;
		}
		return result;
	}

	/**
	 * Clears the guard set by beginDecoration and drops the oldest recorded call.
	 */
	public static void resetDecorator() {
		DecoratorGuard.active = false;
		DecoratorGuard.stack.poll();
	}

	public static int setSecondWrite(OverflowRingBuffer buffer, int write) {
		buffer.secondWrite = write;
		return write;
	}

	public static void stripStackTrace(Throwable e) {
		cleanStackTrace(e);
	}

	/**
	 * Slot of a chunk in the 3x3 cache, x-major: origin (4, 7) and chunk (5, 9) give 1 * 3 + 2 =
	 * 5; chunks outside give -1.
	 */
	public static int getCacheIndex(ChunkLightCache cache, int chunkX, int chunkZ) {
		int localX = chunkX - cache.originX;
		int localZ = chunkZ - cache.originZ;
		if (localX >= 0 && localX < 3 && localZ >= 0 && localZ < 3) {
			return localX * 3 + localZ;
		}
		return -1;
	}

	public static Class getEntityClass(FilteredEntityIterable entities) {
		return entities.entityClass;
	}

	public static Object[] getThirdItems(OverflowRingBuffer buffer) {
		return buffer.thirdItems;
	}

	/**
	 * Sets one bit per RunEnvironment ordinal present in info.flags, so TestVersion with
	 * DedicatedServer sets two bits.
	 */
	private static int buildFlags(VersionInfo info) {
		int flags = 0;
		for (RunEnvironment flag : (Set<RunEnvironment>) info.flags) {
			flags |= 1 << flag.ordinal();
		}
		return flags;
	}

	/**
	 * True only when func_186035_j(), func_177419_t() and func_177423_u() all hold and the
	 * LightFlagAccess flag is clear.
	 */
	public static boolean isFullyLit(Chunk chunk) {
		if (chunk.func_186035_j() && chunk.func_177419_t() && chunk.func_177423_u() && !NameMapper.readBoolean(LightFlagAccess.flagField, chunk)) {
			return true;
		}
		return false;
	}

	private static boolean isUpdateAvailable(VersionCheck check) {
		if (check.finished && check.status == VersionStatus.OUTDATED) {
			return true;
		}
		return false;
	}

	/**
	 * Index 0-15 of the table color nearest by squared RGB distance; a tie keeps the lower index.
	 */
	private static int findNearestColor(int rgb) {
		int red = rgb >> 16 & 0xff;
		int green = rgb >> 8 & 0xff;
		int blue = rgb & 0xff;
		int bestDistance = Integer.MAX_VALUE;
		int best = 0;
		for (int index = 0; index < 16; index++) {
			int color;
			int colorRed = (color = ColorTable.table[index]) >> 16 & 0xff;
			int colorGreen = color >> 8 & 0xff;
			int colorBlue = color & 0xff;
			int deltaRed = colorRed - red;
			int deltaGreen = colorGreen - green;
			int deltaBlue = colorBlue - blue;
			int distance;
			if ((distance = deltaRed * deltaRed + deltaGreen * deltaGreen + deltaBlue * deltaBlue) < bestDistance) {
				best = index;
				bestDistance = distance;
			}
		}
		return best;
	}

	public static void enqueueSecond(OverflowRingBuffer buffer, Object value) {
		int next;
		if (buffer.secondOverflow.isEmpty() && (next = buffer.secondWrite + 1 & 0x3ff) != buffer.secondRead) {
			buffer.secondItems[buffer.secondWrite] = value;
			buffer.secondWrite = next;
			return;
		}
		buffer.secondOverflow.add(value);
	}

	/**
	 * Writes the dot-separated parts of version as a count and one byte per part: "4.5.6" gives 3,
	 * 4, 5, 6. A part that is not a number throws NumberFormatException.
	 */
	private static void writeVersionString(String version, OutputStream stream) throws IOException {
		String[] parts = version.split("\\.");
		stream.write(parts.length);
		for (String part : parts) {
			stream.write(Integer.valueOf(part).intValue());
		}
	}

	/**
	 * Moves box from block-local to world coordinates at pos and adds it when it overlaps bb with
	 * positive volume. Boxes that only touch bb, and a null box, add nothing.
	 */
	public static void addOffsetBox(BlockPos pos, AxisAlignedBB bb, List list, AxisAlignedBB box) {
		if (box == null) {
			return;
		}
		int x = pos.func_177958_n();
		int y = pos.func_177956_o();
		int z = pos.func_177952_p();
		double minX = box.field_72340_a + x;
		double minY = box.field_72338_b + y;
		double minZ = box.field_72339_c + z;
		double maxX = box.field_72336_d + x;
		double maxY = box.field_72337_e + y;
		double maxZ = box.field_72334_f + z;
		if (bb.field_72340_a < maxX && bb.field_72336_d > minX && bb.field_72338_b < maxY && bb.field_72337_e > minY
				&& bb.field_72339_c < maxZ && bb.field_72334_f > minZ) {
			list.add(new AxisAlignedBB(minX, minY, minZ, maxX, maxY, maxZ));
		}
	}

	public static byte getWorkerState() {
		return WorkerExecutor.state;
	}

	/**
	 * The slot is nulled after reading so the ring no longer holds the item. An empty ring drains
	 * the overflow first, and null means both are empty.
	 */
	public static Object pollThird(OverflowRingBuffer buffer) {
		int read;
		if ((read = buffer.thirdRead) == buffer.thirdWrite && !drainThird(buffer)) {
			return null;
		}
		Object value = buffer.thirdItems[read];
		buffer.thirdItems[read] = null;
		buffer.thirdRead = read + 1 & 0x3ff;
		return value;
	}

	/**
	 * The next task by priority, from the first ring to the third; null when all are empty.
	 */
	public static Object pollBuffer(OverflowRingBuffer buffer) {
		int read;
		Object value;
		// The drain runs only on an empty ring and starts writing at write == read, so read still
		// points at the first drained item.
		if ((read = buffer.firstRead) != buffer.firstWrite || drainFirst(buffer)) {
			value = buffer.firstItems[read];
			buffer.firstItems[read] = null;
			buffer.firstRead = read + 1 & 0x3ff;
			return value;
		}
		if ((read = buffer.secondRead) != buffer.secondWrite || drainSecond(buffer)) {
			value = buffer.secondItems[read];
			buffer.secondItems[read] = null;
			buffer.secondRead = read + 1 & 0x3ff;
			return value;
		}
		return pollThird(buffer);
	}

	/**
	 * Stops the workers once. State 0 becomes 1 while they are interrupted and, if wait is set,
	 * joined, then becomes 2; any state above 0 returns at once. An interrupted join moves on to
	 * the next worker.
	 */
	public static void shutdownWorkers(boolean wait) {
		if (WorkerExecutor.state > 0) {
			return;
		}
		WorkerExecutor.state = 1;
		for (WorkerThread worker : (List<WorkerThread>) WorkerExecutor.workers) {
			worker.interrupt();
		}
		if (wait) {
			for (WorkerThread worker : (List<WorkerThread>) WorkerExecutor.workers) {
				try {
					worker.join();
				} catch (InterruptedException e) {}
			}
		}
		WorkerExecutor.state = 2;
	}

	public static Queue getThirdOverflow(OverflowRingBuffer buffer) {
		return buffer.thirdOverflow;
	}

	public static boolean putMultimap(Multimap multimap, Object key, Object value) {
		return multimap.put(key, value);
	}

	// Spreads light level by level; each level's positions mark their neighbors for the next lower level.
	private static void spreadLight(LongBitSet[] levels, LongBitSet blocked, long[] opacities, int maxY) {
		// Runs from level 15 down to 2, since level 1 passes nothing on. Each level is ORed into
		// blocked before spreading, so a position reached higher is never set again lower, and
		// afterwards the next lower set loses blocked positions. A level-12 position beside an
		// opacity-3 cell puts that cell in the level-9 set.
		for (int level = 15; level > 1; level--) {
			LongBitSet current = levels[level - 1];
			FcUtil.or(blocked, current);
			int index = -1;
			while ((index = FcUtil.nextSetBit(current, index + 1)) != -1) {
				int x = index & 0xf;
				int y = index >>> 8;
				int z = index >>> 4 & 0xf;
				int below;
				int belowLevel;
				// Neighbors stay inside this chunk, x and z 0-15 and y 0 to maxY, so light does
				// not cross chunk edges here.
				if (y > 0 && !FcUtil.getBit(blocked, below = index - 256)
						&& (belowLevel = level - ((int) (opacities[below >>> 4] >>> ((below & 0xf) << 2)) & 0xf)) > 0) {
					FcUtil.setBit(levels[belowLevel - 1], below);
				}
				int north;
				int northLevel;
				if (z > 0 && !FcUtil.getBit(blocked, north = index - 16)
						&& (northLevel = level - ((int) (opacities[north >>> 4] >>> ((north & 0xf) << 2)) & 0xf)) > 0) {
					FcUtil.setBit(levels[northLevel - 1], north);
				}
				int west;
				int westLevel;
				if (x > 0 && !FcUtil.getBit(blocked, west = index - 1)
						&& (westLevel = level - ((int) (opacities[west >>> 4] >>> ((west & 0xf) << 2)) & 0xf)) > 0) {
					FcUtil.setBit(levels[westLevel - 1], west);
				}
				int east;
				int eastLevel;
				if (x < 15 && !FcUtil.getBit(blocked, east = index + 1)
						&& (eastLevel = level - ((int) (opacities[east >>> 4] >>> ((east & 0xf) << 2)) & 0xf)) > 0) {
					FcUtil.setBit(levels[eastLevel - 1], east);
				}
				int south;
				int southLevel;
				if (z < 15 && !FcUtil.getBit(blocked, south = index + 16)
						&& (southLevel = level - ((int) (opacities[south >>> 4] >>> ((south & 0xf) << 2)) & 0xf)) > 0) {
					FcUtil.setBit(levels[southLevel - 1], south);
				}
				int above;
				int aboveLevel;
				if (y < maxY && !FcUtil.getBit(blocked, above = index + 256)
						&& (aboveLevel = level - ((int) (opacities[above >>> 4] >>> ((above & 0xf) << 2)) & 0xf)) > 0) {
					FcUtil.setBit(levels[aboveLevel - 1], above);
				}
			}
			FcUtil.andNot(levels[level - 2], blocked);
		}
	}

	/**
	 * Accepts the mod only when its signing certificate exists and has the expected fingerprint;
	 * otherwise it throws the exception createException builds with a re-download notice.
	 */
	public static void verifySignature(MiterenModContainer mod) {
		Certificate signingCertificate;
		if ((signingCertificate = mod.getSigningCertificate()) != null
				&& CertificateHelper.getFingerprint(signingCertificate)
				.equals("33d120ed244004016981caddbb21dce75419f453")) {
			return;
		}
		throw FcUtil.createException(String.format("Corrupted %s jar, please re-download from %s", "Miteren",
				"http://downloads.example/miteren"));
	}

	/**
	 * While the options flag field_74330_P is set, adds a null entry and lines naming this build
	 * to the right debug text, plus an update line when the check reports OUTDATED.
	 */
	public static void onRenderDebugText(RenderGameOverlayEvent.Text event) {
		if (Minecraft.func_71410_x().field_71474_y.field_74330_P) {
			List right;
			(right = event.getRight()).add(null);
			right.add("Miteren 2.0.52");
			right.add("(test build)");
			if (isUpdateAvailable(MiterenModContainer.versionCheck)) {
				right.add("(update available)");
			}
		}
	}

	public static String getHookName() {
		return do_.class.getName() + "." + HookNames.hookMethod;
	}

	public static int setThirdWrite(OverflowRingBuffer buffer, int write) {
		buffer.thirdWrite = write;
		return write;
	}

	/**
	 * Runs the server loop on a fixed 50 ms tick schedule; the first tick runs before
	 * field_71296_Q is set true by reflection. Each tick compares start + ticks * 50 ms with now.
	 * Falling over 100 s behind skips ticks to leave 1000 ticks (50 s) of backlog, so 110 s behind
	 * skips 1200. The wait is the larger of the time ahead and 30 ms minus the time since the last
	 * check, so a late loop still sleeps up to 30 ms.
	 */
	public static void runServerLoop(MinecraftServer server) {
		try {
			server.func_71217_p();
			FcUtil.setBooleanField(NameMapper.findField(MinecraftServer.class, "field_71296_Q", true), server, true);
			long start;
			long last = start = System.nanoTime();
			int ticks = 0;
			while (server.func_71278_l()) {
				server.func_71217_p();
				ticks++;
				long now;
				long elapsed = (now = System.nanoTime()) - last;
				long ahead = start + ticks * 50000000L - now;
				last = now;
				if (-ahead > 100000000000L) {
					int skipped = (int) (-ahead / 50000000L) - 1000;
					if (!PerfCounters.$assertionsOff && skipped <= 0) {
						throw new AssertionError();
					}
					// Skips are summed and logged at most once per reportInterval; a negative
					// interval turns reporting off, but skipping still happens.
					if (PerfCounters.reportInterval >= 0L) {
						PerfCounters.skippedTicks += skipped;
						if (now >= PerfCounters.lastReport + PerfCounters.reportInterval) {
							AsmUtil.log(LogLevel.WARN, Log.main, "The server is lagging %d ms behind, %d ticks will be skipped.",
									Long.valueOf((PerfCounters.lagNanos - ahead) / 1000000L), Integer.valueOf(PerfCounters.skippedTicks));
							PerfCounters.lastReport = now;
							PerfCounters.lagNanos = 0L;
							PerfCounters.skippedTicks = 0;
						} else {
							PerfCounters.lagNanos += skipped * 50000000L;
						}
					}
					ticks += skipped;
				}
				long wait;
				if ((wait = Math.max(ahead, 30000000L - elapsed)) > 0L) {
					long millis;
					Thread.sleep(millis = wait / 1000000L, (int) (wait - millis * 1000000L));
				}
			}
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * On the client the worker bootstrap runs first on this thread. The check runs on a daemon
	 * thread, so it never keeps the JVM alive.
	 */
	public static void startVersionThread(VersionCheck check) {
		if (FMLCommonHandler.instance().getSide() == Side.CLIENT) {
			new WorkerBootstrap((byte) 0).run();
		}
		Thread thread;
		(thread = new Thread(new VersionCheckTask(check))).setDaemon(true);
		thread.start();
	}

	public static Integer[] getDimensionIds() {
		return DimensionManager.getIDs();
	}

	public static Comparable getPropertyValue(IProperty property, int index) {
		return getPropertyValues(property)[index];
	}

	private static MiterenModContainer container;
	private static CoreHandler handler;

	public static void setContainer(MiterenModContainer modContainer) {
		container = modContainer;
	}

	public static void setHandler(CoreHandler coreHandler) {
		handler = coreHandler;
	}

	/**
	 * Drops the property values and entity class flags cached so far; runs on ID remapping, before
	 * a server starts and when the client connects.
	 */
	public static void invalidateCaches() {
		PropertyValueCache.values = new OpenHashMap();
		CollisionHelper.overrideCache.set(new IdentityHashMap<>());
	}

	/**
	 * Rethrows any throwable unchecked: T is inferred as RuntimeException at call sites, so
	 * checked exceptions leave without a throws clause. The RuntimeException return type lets
	 * callers write throw sneakyThrow(e).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
