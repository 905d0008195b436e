// Stand-in for the host game, written from this project's calls.
package net.minecraft.server.management;

import com.mojang.authlib.GameProfile;
import java.util.HashSet;
import java.util.Set;

// The server's players and operators.
public class PlayerList {
    private final Set<GameProfile> ops = new HashSet<>();

    // Whether the player may run commands: operators may.
    public boolean func_152596_g(GameProfile profile) {
        return ops.contains(profile);
    }
}
