package miteren;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;

/** Client proxy; instantiated by name from the mod container. */
public class jm implements SideProxy {

	@Override
	public final boolean isClient() {
		return true;
	}

	@Override
	public final boolean isClientThread() {
		return Minecraft.func_71410_x().func_152345_ab();
	}

	/**
	 * The integrated server's thread; false while no world is open.
	 */
	@Override
	public final boolean isServerThread() {
		final MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
		return server != null && server.func_152345_ab();
	}

	@Override
	public final EntityPlayer getPlayer() {
		return Minecraft.func_71410_x().field_71439_g;
	}

}
