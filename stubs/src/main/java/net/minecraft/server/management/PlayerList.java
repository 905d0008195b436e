// Stand-in for the host game, written from this project's calls.
package net.minecraft.server.management;

import com.mojang.authlib.GameProfile;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.FMLCommonHandler;

// The server's players and operators.
public class PlayerList {
    private final Set<GameProfile> ops = new HashSet<>();

    public void addOp(GameProfile profile) {
        ops.add(profile);
    }

    // Whether the player may run commands: operators may.
    public boolean func_152596_g(GameProfile profile) {
        return ops.contains(profile);
    }

    // A player has connected: it enters its world and the login event goes out.
    public void playerLoggedIn(EntityPlayerMP player) {
        player.func_130014_f_().spawnEntity(player);
        FMLCommonHandler.instance().firePlayerLoggedIn(player);
    }
}
