/*
 * Renders entities and tile entities for the chunk sections that a ChunkArray lists as visible and
 * records counts for the debug line. renderEntities prepares the RenderManager and
 * TileEntityRendererDispatcher with the camera position from the ChunkArray, renders each eligible
 * entity of each visible section, then runs the deferred multipass calls, then tile entities
 * through RuntimeTools. Counts are stored only on render pass 0 and read by getDebugString. The
 * static buffer sizes depend on FeatureFlags.optiFineOffAlt.
 */
package miteren;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.client.MinecraftForgeClient;

import org.lwjgl.BufferUtils;

public class WorldRenderHelper {

    /**
     * The second figure is the larger of the rendered count and the size of the world's
     * field_72996_f list; e.g. 40 rendered with 35 in that list shows E: 40/40.
     */
    public static String getDebugString(RenderGlobal renderGlobals) {
        int numEntities = renderedEntities;
        return String.format("E: %d/%d, TE: %d",
                numEntities,
                Math.max(numEntities, renderGlobals.field_72769_h.field_72996_f.size()),
                renderedTileEntities);
    }

    public static final BlockRenderLayer[] LAYERS = BlockRenderLayer.values();
    /**
     * Sizes switch on whether NameMapper reported ModCompat.OptiFine absent at startup, since
     * optiFineOffAlt mirrors optiFineOff.
     */
    public static final int bufferSize = FeatureFlags.optiFineOffAlt ? 16 : 28;
    public static final int headerSize = FeatureFlags.optiFineOffAlt ? 8 : 12;
    public static final int entryStride = FeatureFlags.optiFineOffAlt ? 12 : 16;
    public static final int indexCount = FeatureFlags.optiFineOffAlt ? 6 : 24;
    /**
     * Rounds bufferSize down to a multiple of four; both 16 and 28 already are, so alignedSize
     * equals bufferSize.
     */
    public static final int alignedSize = (bufferSize / 4) << 2;
    /**
     * Integer division: how many bufferSize-sized records fit in RenderBuffers.bufferSize.
     */
    public static final int chunkCount = RenderBuffers.bufferSize / bufferSize;

    public static final BufferPool pool = new BufferPool(256);
    public static final IntBuffer intBuffer = BufferUtils.createIntBuffer(4096);
    public static final IntBuffer matrixBuffer = BufferUtils.createIntBuffer(4096);
    public static LightMap lightMapA;
    public static LightMap lightMapB;
    public static LightMap lightMapC;

    private static int renderedEntities;
    private static int renderedTileEntities;
    /**
     * Reused across calls rather than reallocated; both are emptied at the end of each
     * renderEntities call.
     */
    private static List multipassEntities = new ArrayList();
    private static List outlineEntities = new ArrayList();

    static final boolean assertionsOff = !WorldRenderHelper.class.desiredAssertionStatus();

    public static void renderEntities(RenderGlobal renderGlobals, Entity renderViewEntity, ICamera camera, float partialTicks) {
        ChunkArray renderData = RuntimeTools.getArray(renderGlobals);
        // Without chunk data for this RenderGlobal nothing is drawn and the debug counters keep
        // their previous values.
        if (renderData == null) {
            return;
        }
        double[] cameraPos = renderData.cameraPos;
        double cameraX = RuntimeTools.getX(cameraPos);
        double cameraY = RuntimeTools.getY(cameraPos);
        double cameraZ = RuntimeTools.getZ(cameraPos);
        RenderManager renderManager = Minecraft.func_71410_x().func_175598_ae();
        // Forge render pass; entities filter on it and only pass 0 updates the counters below.
        int renderPass = MinecraftForgeClient.getRenderPass();
        renderManager.func_180597_a(renderGlobals.field_72769_h, Minecraft.func_71410_x().field_71466_p, renderViewEntity, Minecraft.func_71410_x().field_147125_j, Minecraft.func_71410_x().field_71474_y, partialTicks);
        renderManager.func_178628_a(cameraX, cameraY, cameraZ);
        Minecraft.func_71410_x().field_71460_t.func_180436_i();
        RuntimeTools.prepareEntityRender(renderManager, renderGlobals.field_72769_h, cameraX, cameraY, cameraZ, renderPass, partialTicks);

        EntityPlayerSP entityplayer = Minecraft.func_71410_x().field_71439_g;
        // The view entity is hidden when field_74320_O is 0, unless it is a living entity for
        // which func_70608_bn is true.
        boolean hideViewEntity = Minecraft.func_71410_x().field_71474_y.field_74320_O == 0 && (!(renderViewEntity instanceof EntityLivingBase) || !((EntityLivingBase) renderViewEntity).func_70608_bn());
        int numEntities = 0;

        List<Entity> deferredRenders = multipassEntities;
        List<Entity> secondRenders = outlineEntities;

        for (ChunkTask
                     task : (List<ChunkTask>) renderData.visibleChunks) {
            Chunk chunk = task.chunk;
            // A visible section without a loaded chunk is skipped; with assertions enabled that is
            // an error unless RenderFlags.ignoreMissingChunks is set.
            if (chunk == null) {
                if (!assertionsOff && !RenderFlags.ignoreMissingChunks) {
                    throw new AssertionError();
                }
                continue;
            }
            // Only this section's own entity list is walked, so each entity is reached through the
            // section that holds it.
            ClassInheritanceMultiMap<Entity> sectionEntities = chunk.func_177429_s()[task.sectionIndex];
            if (sectionEntities.isEmpty()) {
                continue;
            }

            for (Iterator<Entity> iterator = sectionEntities.iterator(); iterator.hasNext(); ) {
                Entity entityToRender = iterator.next();
                // Skipped when the entity does not render in this pass, when it fails the
                // func_178635_a camera test and func_184215_y is false for the player, or when it
                // is the hidden view entity; && binds tighter than ||, so a true func_184215_y
                // keeps an entity that fails the camera test.
                if (!entityToRender.shouldRenderInPass(renderPass) || !renderManager.func_178635_a(entityToRender, camera, cameraX, cameraY, cameraZ) && !entityToRender.func_184215_y(entityplayer) || entityToRender == renderViewEntity && hideViewEntity) {
                    continue;
                }
                renderManager.func_188388_a(entityToRender, partialTicks, false);
                ++numEntities;
                // Entities for which func_188390_b is true get a second call, func_188389_a, after
                // all sections have been drawn.
                if (renderManager.func_188390_b(entityToRender)) {
                    deferredRenders.add(entityToRender);
                }
                if (renderGlobals.func_184383_a(entityToRender, renderViewEntity, camera)) {
                    outlineEntities.add(entityToRender);
                }
            }
        }
        // Deferred calls run only after every section's first pass; the list is then emptied for
        // the next call.
        if (!deferredRenders.isEmpty()) {
            for (Entity entity1 : deferredRenders) {
                renderManager.func_188389_a(entity1, partialTicks);
            }
            deferredRenders.clear();
        }
        if (!secondRenders.isEmpty()) {
            secondRenders.clear();
        }

        // The tile entity dispatcher is prepared and given the same camera position before
        // RuntimeTools.renderTileEntities draws from renderData.
        TileEntityRendererDispatcher.field_147556_a.func_190056_a(renderGlobals.field_72769_h, Minecraft.func_71410_x().func_110434_K(), Minecraft.func_71410_x().field_71466_p, renderViewEntity, Minecraft.func_71410_x().field_71476_x, partialTicks);
        TileEntityRendererDispatcher.field_147554_b = cameraX;
        TileEntityRendererDispatcher.field_147555_c = cameraY;
        TileEntityRendererDispatcher.field_147552_d = cameraZ;

        RenderHelper.func_74519_b();

        int numTileEntities = RuntimeTools.renderTileEntities(renderData, cameraPos, renderPass, partialTicks);
        // Only pass 0 stores the counts, so later passes do not overwrite them with their own
        // smaller totals.
        if (renderPass == 0) {
            renderedEntities = numEntities;
            renderedTileEntities = numTileEntities;
        }

        Minecraft.func_71410_x().field_71460_t.func_175072_h();
    }

}
