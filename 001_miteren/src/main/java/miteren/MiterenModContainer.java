package miteren;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import miteren.launch.Launcher;
import miteren.launch.Main;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.common.DummyModContainer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.LoadController;
import net.minecraftforge.fml.common.event.FMLModIdMappingEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerAboutToStartEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * The Miteren mod container.
 */
public class MiterenModContainer extends DummyModContainer {

	/** Side-specific proxy, chosen during pre-initialization. */
	public static SideProxy proxy;

	/**
	 * Only one container may exist; a second construction throws before the static instance is
	 * replaced.
	 */
	public MiterenModContainer() {
		super(MiteRenHelper.createMetadata());
		if (instance != null) throw new IllegalStateException();
		instance = this;
		MiteRenHelper.setContainer(this);
	}

	@Override
	public Object getMod() {
		return this;
	}

	/**
	 * Installs a custom exception handler on the FML bus by reflection when the field exists, then
	 * subscribes this container.
	 */
	@Override
	public boolean registerBus(final EventBus eventBus, final LoadController controller) {
		final Field f;
		// The field lookup may return null on Guava versions without this field, in which case the
		// default handler stays.
		if ((f = NameMapper.findField(EventBus.class, "exceptionHandler", false)) != null) NameMapper.setFieldValue(f, eventBus, new EventExceptionHandler((byte) 0));
		eventBus.register(this);
		return true;
	}

	@Override
	public boolean matches(final Object mod) {
		return (mod == this);
	}

	@Override
	public List getDependencies() {
		return getMetadata().dependencies;
	}

	@Override
	public Set getRequirements() {
		return getMetadata().requiredMods;
	}

	/**
	 * Reports the jar or directory holding Main; null when its code source path cannot be found.
	 */
	@Override
	public File getSource() {
		final Path p;
		if ((p = FcUtil.getJarPath(Main.class)) != null) return p.toFile();
		return null;
	}

	/**
	 * Returns a certificate only when exactly one signs the code; none or several yield null.
	 */
	@Override
	public Certificate getSigningCertificate() {
		final Certificate[] arr;
		if ((arr = getClass().getProtectionDomain().getCodeSource().getCertificates()) != null && arr.length == 1) return arr[0];
		return null;
	}

	/**
	 * Picks the side proxy and side handler by class name so client-only classes are never loaded
	 * on a dedicated server.
	 */
	@Subscribe
	public void onPreInit(final FMLPreInitializationEvent evt) {
		Startup.init();
		// Checked only with assertions enabled: FML's side and the launch environment must agree.
		assert FMLCommonHandler.instance().getSide() == Side.CLIENT == Launcher.isClient();
		try {
			if (Launcher.isClient()) {
				proxy = (SideProxy) Class.forName("miteren.jm").newInstance();
				Class.forName("miteren.eZ").newInstance();
			} else {
				proxy = (SideProxy) Class.forName("miteren.fK").newInstance();
				Class.forName("miteren.ForgeEventRelay").newInstance();
			}
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
		Launcher.isClient();
		AsmUtil.logInfo(Log.general,"%s %s%s loaded.","Miteren","2.0.52"," (test build)");
		// The handler is created last, after the proxy exists.
		MiteRenHelper.setHandler(handler = new CoreHandler());
	}

	@Subscribe
	public void onModIdMapping(final FMLModIdMappingEvent evt) {
		MiteRenHelper.invalidateCaches();
	}

	/**
	 * Caches built for a previous world are dropped before a server starts.
	 */
	@Subscribe
	public void onServerAboutToStart(final FMLServerAboutToStartEvent evt) {
		Thread.currentThread();
		MiteRenHelper.invalidateCaches();
	}

	@Subscribe
	public void onServerStarting(final FMLServerStartingEvent evt) {
	}

	public static boolean enabled = false;

	/** The update check pre-init starts. */
	public static VersionCheck versionCheck;

	private static MiterenModContainer instance;
	public static CoreHandler handler;

}
