/*
 * Each hook either forwards to MiteRenHelper or another helper, returns one of the mod's own
 * collection, map or storage types, checks which thread is running, or does nothing. The two
 * thread checks share one shape: log through Log.general, then throw that same
 * IllegalStateException. Method a differs from the rest in taking a Throwable and only logging it.
 */
package miteren;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Multimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.crash.CrashReport;
import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.IntHashMap;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeDecorator;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

import org.apache.logging.log4j.Logger;

/**
 * Static entry points for transformed game code. Most delegate to MiteRenHelper and drop
 * parameters it does not take, so their signatures must stay as they are.
 */
public class do_ {
   public static void logError(Logger logger, String message, Throwable error) {
      MiteRenHelper.logError(logger, message, error);
   }

   public static DifficultyInstance getDifficultyAt(World world, BlockPos pos) {
      return MiteRenHelper.getDifficulty(world, pos);
   }

   public static List getCollisionBoxes(World world, Entity entity, AxisAlignedBB box) {
      return MiteRenHelper.collectCollisionBoxes(world, entity, box);
   }

   /**
    * Returns a SafeIntHashMap, a subtype usable wherever IntHashMap is expected.
    */
   public static IntHashMap newIntHashMap() {
      return new SafeIntHashMap();
   }

   public static List getCollidingEntities(Entity entity) {
      return MiteRenHelper.getCollidingEntities(entity);
   }

   public static boolean addTileEntity(World world, TileEntity tileEntity) {
      return MiteRenHelper.addTileEntity(world, tileEntity);
   }

   public static void sanitizeCrash(CrashReport report, String description, Throwable error) {
      // Only the throwable is passed on; report and description are not used.
      MiteRenHelper.stripStackTrace(error);
   }

   public static void buildStateMap(BlockStateContainer container, Block block, IProperty[] properties, ImmutableMap unlistedProperties) {
      // Only the container is passed on; block, properties and unlisted properties are not.
      StateTableBuilder.buildStateMap(container);
   }

   public static GameProfile fillProfile(MinecraftSessionService service, GameProfile profile, boolean requireSecure) {
      // Returns the profile unchanged, without calling the session service.
      return profile;
   }

   public static Set newOpenHashSet() {
      return new OpenHashSet((byte)0);
   }

   public static double fastAtan(double value) {
      return MiteRenHelper.fastAtan(value);
   }

   public static boolean isLightComplete(Chunk chunk) {
      return MiteRenHelper.isFullyLit(chunk);
   }

   /**
    * The flag is not passed on; every call runs the same helper.
    */
   public static void recalculateBlockLight(Chunk chunk, boolean flag) {
      MiteRenHelper.lightChunkFull(chunk);
   }

   public static void updateBlockLight(boolean fillSky, Chunk chunk, int x, int y, int z) {
      // Argument order differs: fillSky comes first here and last in the helper.
      MiteRenHelper.updateBlockLight(chunk, x, y, z, fillSky);
   }

   public static Map newIndexedMap() {
      return new LinearProbeMap();
   }

   public static net.minecraft.world.chunk.BlockStateContainer wrapStorage(ExtendedBlockStorage storage) {
      return new PaletteStorage(storage);
   }

   public static boolean putMultimap(Multimap multimap, Object key, Object value) {
      return MiteRenHelper.putMultimap(multimap, key, value);
   }

   public static void checkClientThread() {
      // The thread name goes into the message so the log shows which thread made the call.
      if (!MiterenModContainer.proxy.isClientThread()) {
         IllegalStateException error;
         AsmUtil.logMessage(Log.general, "Thread check failed.", error = new IllegalStateException("invalid thread (expecting client): " + Thread.currentThread().getName()));
         throw error;
      }
   }

   public static void onChunkUnload(Chunk chunk) {
   }

   public static UUID generateUuid() {
      return MiteRenHelper.randomUuid();
   }

   public static void onStateCreated(BlockStateContainer.StateImplementation state, Map propertyMap) {
   }

   public static void onTick() {
   }

   public static void recalculateSkyLight(Chunk chunk) {
      MiteRenHelper.lightChunkSimple(chunk);
   }

   /**
    * Source tag for the DEBUG entries that method a writes.
    */
   private static final Named exceptionMarker = new NamedMarker("ExcLog");

   public static void relightChunk(Chunk chunk) {
      MiteRenHelper.relightChunk(chunk);
   }

   public static List getLoadedChunks(World world) {
      // Builds a new TileEntityListView over the world on each call.
      return new TileEntityListView(world);
   }

   public static void updateHeightAfterChange(Chunk chunk, int x, int y, int z) {
      MiteRenHelper.updateBlockLightAt(chunk, x, y, z);
   }

   public static void setLightFor(Chunk chunk, EnumSkyBlock type, BlockPos pos, int value) {
      // Always throws, so every caller routed here fails.
      throw new UnsupportedOperationException();
   }

   public static StackTraceElement[] getTrimmedStackTrace(Thread thread) {
      return MiteRenHelper.getStackTrace(thread);
   }

   public static void addTileEntities(World world, Collection tileEntities) {
      MiteRenHelper.addTileEntities(world, tileEntities);
   }

   public static void runServerLoop(MinecraftServer server) {
      MiteRenHelper.runServerLoop(server);
   }

   public static double fastAtan2(double y, double x) {
      return MiteRenHelper.fastAtan2(y, x);
   }

   // target of the exception hook that CatchInjector inserts by name
   public static void a(Throwable error) {
      // Logs at DEBUG only and returns normally, so the calling code goes on after the call.
      AsmUtil.log(LogLevel.DEBUG, exceptionMarker, "Detected an exception.", error);
   }

   public static void beginBiomeDecoration(BiomeDecorator decorator, World world, Random random, Biome biome, int chunkX, int chunkZ) {
      // Both decoration hooks call helpers that take no arguments; decorator, world, random, biome
      // and chunk coordinates are dropped.
      MiteRenHelper.beginDecoration();
   }

   public static Integer[] getDimensionIds(boolean flag) {
      // The flag is not passed on, so the helper's result does not depend on it.
      return MiteRenHelper.getDimensionIds();
   }

   public static boolean updateLightAt(World world, BlockPos pos) {
      return MiteRenHelper.checkLight(world, pos);
   }

   public static void addCollisionBox(BlockPos pos, AxisAlignedBB entityBox, List boxes, @Nullable AxisAlignedBB blockBox) {
      // blockBox may be null and is passed on as is.
      MiteRenHelper.addOffsetBox(pos, entityBox, boxes, blockBox);
   }

   public static void checkServerThread() {
      if (!MiterenModContainer.proxy.isServerThread()) {
         IllegalStateException error;
         AsmUtil.logMessage(Log.general, "Thread check failed.", error = new IllegalStateException("invalid thread (expecting server): " + Thread.currentThread().getName()));
         throw error;
      }
   }

   public static void endBiomeDecoration(BiomeDecorator decorator, World world, Random random, Biome biome, int chunkX, int chunkZ) {
      MiteRenHelper.resetDecorator();
   }

   public static Iterator getChunkIterator(WorldServer world) {
      return MiteRenHelper.getLoadedChunkIterator(world);
   }

   public static void removeWorldCache(int dimension, WorldServer world, MinecraftServer server) {
      // Only the world is passed on; dimension and server are ignored.
      MiteRenHelper.unloadWorldCache(world);
   }
}
