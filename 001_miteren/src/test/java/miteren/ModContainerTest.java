package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.google.common.eventbus.EventBus;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.MobEffects;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ChunkDataEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.relauncher.FMLInjectionData;
import net.minecraftforge.fml.relauncher.Side;

import org.junit.Test;

public class ModContainerTest {
	static List texts(List messages) {
		List texts = new ArrayList();
		for (Object message : messages) {
			texts.add(((ITextComponent) message).func_150260_c());
		}
		return texts;
	}

	static VersionCheck outdated() {
		VersionCheck check = new VersionCheck();
		check.status = VersionStatus.OUTDATED;
		check.finished = true;
		return check;
	}

	@Test
	public void containerLoadsAndServerHandlersAct() throws Exception {
		final List logged = new ArrayList();
		Log.sink = new LogSink() {
			public boolean isLoggable(LogLevel level) {
				return true;
			}

			public void log(long time, LogLevel level, Named source, CharSequence message, CharSequence details, Throwable throwable) {
				logged.add(message.toString());
			}
		};
		// No server for the check pre-init starts: the host name is unknown.
		java.nio.file.Files.write(java.nio.file.Paths.get(System.getProperty("jdk.net.hosts.file")), new byte[0]);
		FMLInjectionData.containers.add("miteren.MiterenModContainer");
		Loader.instance().loadMods();
		assertTrue(logged.contains("Miteren 2.0.52 (test build) loaded."));
		assertTrue(MiterenModContainer.proxy instanceof fK);
		for (int i = 0; i < 250 && !MiterenModContainer.versionCheck.finished; i++) {
			Thread.sleep(100);
		}
		assertTrue(MiterenModContainer.versionCheck.finished);
		Map properties = PropertyValueCache.values;
		Loader.instance().initializeMods();
		assertNotSame(properties, PropertyValueCache.values);
		properties = PropertyValueCache.values;
		Loader.instance().serverAboutToStart();
		assertNotSame(properties, PropertyValueCache.values);
		MiterenModContainer container = (MiterenModContainer) FcUtil.getField(NameMapper.findField(MiterenModContainer.class, "instance", true), null);
		EventBus bus = new EventBus("miteren");
		assertTrue(container.registerBus(bus, null));
		assertTrue(FcUtil.getField(NameMapper.findField(EventBus.class, "exceptionHandler", true), bus) instanceof EventExceptionHandler);

		// A dedicated server tells operators at login, with the download link when outdated.
		TestWorld w = new TestWorld(0, 0);
		EntityPlayerMP op = new EntityPlayerMP(w.world, new GameProfile(null, "op"));
		EntityPlayerMP player = new EntityPlayerMP(w.world, new GameProfile(null, "player"));
		((Set) FcUtil.getField(NameMapper.findField(PlayerList.class, "ops", true), w.server.func_184103_al())).add(op.func_146103_bH());
		MiterenModContainer.versionCheck = outdated();
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(op));
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
		assertEquals(Arrays.asList("Your server is using a MiteRen test build.", "Your server's MiteRen version needs updating.",
				"[Click here for the latest download]."), texts(op.messages));
		assertTrue(player.messages.isEmpty());

		w.chunk(0, 0).func_177445_q()[9] = 300;
		MinecraftForge.EVENT_BUS.post(new ChunkDataEvent.Load(w.chunk(0, 0)));
		assertEquals(0, w.chunk(0, 0).func_177445_q()[9]);
		assertTrue(logged.contains("Corrected invalid height map for chunk 0 / 0."));
		Log.sink = null;
	}

	@Test
	public void clientHandlers() {
		Minecraft minecraft = new Minecraft();
		try {
			jm proxy = new jm();
			assertTrue(proxy.isClient() && proxy.isClientThread() && !proxy.isServerThread());
			new eZ();
			MiterenModContainer.versionCheck = outdated();
			RenderGameOverlayEvent.Text text = new RenderGameOverlayEvent.Text(new ArrayList(), new ArrayList());
			MinecraftForge.EVENT_BUS.post(text);
			assertTrue(text.getRight().isEmpty());
			minecraft.field_71474_y.field_74330_P = true;
			MinecraftForge.EVENT_BUS.post(text);
			assertEquals(Arrays.asList(null, "Miteren 2.0.52", "(test build)", "(update available)"), text.getRight());

			Map properties = PropertyValueCache.values;
			minecraft.loadWorld(new GameProfile(null, "me"));
			assertNotSame(properties, PropertyValueCache.values);
			EntityPlayer me = proxy.getPlayer();
			assertEquals(Arrays.asList("Your client is using a MiteRen test build.", "Your client's MiteRen version needs updating.",
					"[Click here for the latest download]."), texts(me.messages));

			EntityLivingBase viewer = new EntityLivingBase(null);
			EntityViewRenderEvent.FogDensity air = new EntityViewRenderEvent.FogDensity(viewer, TestWorld.AIR, 0.5F);
			EntityViewRenderEvent.FogDensity water = new EntityViewRenderEvent.FogDensity(viewer,
					new Block(Material.field_151586_h).func_176223_P(), 0.5F);
			MinecraftForge.EVENT_BUS.post(air);
			MinecraftForge.EVENT_BUS.post(water);
			assertTrue(air.isCanceled());
			assertFalse(water.isCanceled());
			viewer.addPotionEffect(MobEffects.field_76440_q);
			EntityViewRenderEvent.FogDensity blind = new EntityViewRenderEvent.FogDensity(viewer, TestWorld.AIR, 0.5F);
			MinecraftForge.EVENT_BUS.post(blind);
			assertFalse(blind.isCanceled());
		} finally {
			FMLCommonHandler.instance().setSide(Side.SERVER);
		}
	}
}
