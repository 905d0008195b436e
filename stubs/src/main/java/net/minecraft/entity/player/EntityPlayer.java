// Stand-in for the host game, written from this project's calls.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public class EntityPlayer extends EntityLivingBase {
    private final GameProfile profile;
    public boolean spectator;
    // Chat messages sent to this player, in order.
    public final List<ITextComponent> messages = new ArrayList<>();

    public EntityPlayer(World world, GameProfile profile) {
        super(world);
        this.profile = profile;
    }

    public GameProfile func_146103_bH() {
        return profile;
    }

    public boolean func_175149_v() {
        return spectator;
    }

    // Whether this is the local client's own player.
    public boolean func_175144_cb() {
        return false;
    }

    public void func_145747_a(ITextComponent message) {
        messages.add(message);
    }
}
