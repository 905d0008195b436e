/*
 * Exposes an EntityPlayer along with two boolean state queries.
 */
package miteren;

import net.minecraft.entity.player.EntityPlayer;

public interface PlayerSource
{
    boolean isReady();

    EntityPlayer getPlayer();

    boolean isActive();
}
