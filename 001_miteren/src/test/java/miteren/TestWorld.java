package miteren;

import java.util.Iterator;

import miteren.bootstrap.FcBootstrap;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Blocks;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

/**
 * A stand-in server world whose chunk sections hold PaletteStorage and whose section entity lists
 * are EntityTrackingSets, as the patched game has them.
 */
final class TestWorld {
	static final IBlockState AIR = Blocks.field_150350_a.func_176223_P();
	static final IBlockState STONE = Blocks.field_150348_b.func_176223_P();
	static final Block LAMP_BLOCK = new Block(Material.ROCK).setLightLevel(14);
	static final Block GLASS_BLOCK = new Block(new Material(false)).setLightOpacity(3);
	static final IBlockState LAMP = LAMP_BLOCK.func_176223_P();
	static final IBlockState GLASS = GLASS_BLOCK.func_176223_P();

	static {
		// The configuration the launch loads before the game starts: the bundled defaults.
		if (FcBootstrap.getConfig() == null) {
			try {
				Settings config = new Settings();
				AsmUtil.applyTo(AsmUtil.readResource(TestWorld.class.getClassLoader(), "miteren/config.ini"), config);
				NameMapper.setFieldValue(NameMapper.findField(FcBootstrap.class, "config", true), null, config);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		Block.registerBlock(2, "lamp", LAMP_BLOCK);
		Block.registerBlock(3, "glass", GLASS_BLOCK);
	}

	final MinecraftServer server = new MinecraftServer(true);
	final WorldServer world = new WorldServer(server, new WorldProvider(true));

	/**
	 * Loads the chunks from -radius to radius with stone up to y floor - 1, their height maps
	 * rebuilt.
	 */
	TestWorld(int radius, int floor) {
		for (int x = -radius; x <= radius; x++) {
			for (int z = -radius; z <= radius; z++) {
				Chunk chunk = world.func_72863_F().provideChunk(x, z);
				for (int section = 0; section < 16; section++) {
					ExtendedBlockStorage storage = new ExtendedBlockStorage(section << 4, true);
					NameMapper.setFieldValue(PaletteStorage.blockStateContainerField, storage,
							section < floor >> 4 ? new PaletteStorage(storage, null, null, MiteRenHelper.getStateId(STONE)) : do_.wrapStorage(storage));
					chunk.func_76587_i()[section] = storage;
				}
				for (int i = 0; i < 16; i++) {
					chunk.func_177429_s()[i] = new TrackedMap();
				}
				do_.relightChunk(chunk);
			}
		}
	}

	Chunk chunk(int x, int z) {
		return world.func_72964_e(x >> 4, z >> 4);
	}

	void set(int x, int y, int z, IBlockState state) {
		chunk(x, z).func_76587_i()[y >> 4].func_186049_g().func_186013_a(x & 15, y & 15, z & 15, state);
	}

	/**
	 * Places the state and runs the game's light hook for it.
	 */
	void place(int x, int y, int z, IBlockState state) {
		set(x, y, z, state);
		do_.updateLightAt(world, new BlockPos(x, y, z));
	}

	int blockLight(int x, int y, int z) {
		return chunk(x, z).func_76587_i()[y >> 4].func_76674_d(x & 15, y & 15, z & 15);
	}

	int skyLight(int x, int y, int z) {
		return chunk(x, z).func_76587_i()[y >> 4].func_76670_c(x & 15, y & 15, z & 15);
	}

	void spawn(Entity entity) {
		world.spawnEntity(entity);
	}

	/**
	 * A section entity list as the patched game has it: the ClassInheritanceMultiMap type with an
	 * EntityTrackingSet body.
	 */
	static final class TrackedMap extends ClassInheritanceMultiMap implements TypedEntitySet {
		final EntityTrackingSet set = new EntityTrackingSet(Entity.class);

		TrackedMap() {
			super(Entity.class);
		}

		public boolean add(Object entity) {
			return set.add(entity);
		}

		public boolean remove(Object entity) {
			return set.remove(entity);
		}

		public Iterator iterator() {
			return set.iterator();
		}

		public int size() {
			return set.size();
		}

		public EntityLivingBase[] getLivingEntities() {
			return set.getLivingEntities();
		}

		public int getLivingCount() {
			return set.getLivingCount();
		}

		public Entity[] getOtherEntities() {
			return set.getOtherEntities();
		}

		public int getOtherCount() {
			return set.getOtherCount();
		}

		public Entity[] getTrackedEntities() {
			return set.getTrackedEntities();
		}

		public int getTrackedCount() {
			return set.getTrackedCount();
		}

		public void setListener(Markable listener) {
			set.setListener(listener);
		}
	}
}
