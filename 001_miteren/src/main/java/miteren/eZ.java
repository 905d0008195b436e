package miteren;

import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.MobEffects;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.world.ChunkDataEvent;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

/** Client-side Forge event handler; instantiated by name from the mod container. */
public class eZ {

	@SubscribeEvent
	public void onRenderOverlay(final RenderGameOverlayEvent.Text evt) {
		MiteRenHelper.onRenderDebugText(evt);
	}

	@SubscribeEvent
	public void onRenderTick(final TickEvent.RenderTickEvent evt) {
		if (Features.renderTickEnabled) RuntimeTools.onRenderTick(evt);
	}

	@SubscribeEvent
	public void onRenderWorldLast(final RenderWorldLastEvent evt) {
		final boolean enabled = MiterenModContainer.enabled;
	}

	@SubscribeEvent
	public void onEntityJoin(final EntityJoinWorldEvent evt) {
		MiteRenHelper.onEntityJoinWorld(evt);
	}

	@SubscribeEvent
	public void onChunkDataLoad(final ChunkDataEvent.Load evt) {
		if (Features.chunkDataEnabled) MiteRenHelper.validateHeightMap(evt.getChunk());
	}

	/**
	 * Runs at high priority so fog is cleared before normal-priority handlers see the event.
	 */
	@SubscribeEvent(priority = EventPriority.HIGH)
	public void onFogDensity(final EntityViewRenderEvent.FogDensity evt) {
		final Entity entity = evt.getEntity();
		final Material material = evt.getState().func_185904_a();
		// Disable fog unless inside water or lava or blinded
		if (material != Material.field_151586_h && material != Material.field_151587_i) {
			if (entity instanceof EntityLivingBase) {
				final EntityLivingBase living = (EntityLivingBase) entity;
				if (living.func_70644_a(MobEffects.field_76440_q)) return;
			}
			// Density 0 only takes effect because the event is also cancelled.
			evt.setDensity(0);
			evt.setCanceled(true);
		}

	}

	@SubscribeEvent
	public void onChunkLoad(final ChunkEvent.Load evt) {
		if (Features.chunkTrackingEnabled) RuntimeTools.onChunkLoad(evt.getChunk());
	}

	@SubscribeEvent
	public void onChunkUnload(final ChunkEvent.Unload evt) {
		if (Features.chunkTrackingEnabled) RuntimeTools.onChunkUnload(evt.getChunk());
	}

	@SubscribeEvent
	public void onClientConnected(final FMLNetworkEvent.ClientConnectedToServerEvent evt) {
		MiteRenHelper.invalidateCaches();
	}

	{
		MinecraftForge.EVENT_BUS.register(this);
	}

}
