package miteren;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;

/** Dedicated server proxy; instantiated by name from the mod container. */
public class fK implements SideProxy {

	/**
	 * False when no server instance exists yet.
	 */
	@Override
	public final boolean isServerThread() {
		final MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
		return server != null && server.func_152345_ab();
	}

	@Override
	public final boolean isClientThread() {
		return false;
	}

	@Override
	public final boolean isClient() {
		return false;
	}

	/**
	 * A dedicated server has no local player.
	 */
	@Override
	public final EntityPlayer getPlayer() {
		return null;
	}

}
