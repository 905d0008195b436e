// Stand-in for the host game, written from this project's calls.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.WorldServer;

public class EntityPlayerMP extends EntityPlayer {
    public EntityPlayerMP(WorldServer world, GameProfile profile) {
        super(world, profile);
    }
}
