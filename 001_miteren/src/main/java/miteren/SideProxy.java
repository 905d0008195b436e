package miteren;

import net.minecraft.entity.player.EntityPlayer;

/**
 * What differs between the client and the dedicated server.
 */
public interface SideProxy {
	boolean isClient();

	boolean isClientThread();

	boolean isServerThread();

	/**
	 * The local player, null where there is none.
	 */
	EntityPlayer getPlayer();
}
