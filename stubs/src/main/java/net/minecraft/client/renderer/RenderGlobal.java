// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.IWorldEventListener;

public class RenderGlobal implements IWorldEventListener {
    /** The field the class patch adds; the mod keeps its chunk array here. */
    public Object FCr;
    public int field_72773_u;
    public final Map field_72738_E = new HashMap();
    public final Set field_184387_ae = new HashSet();
    public WorldClient field_72769_h;
    private Object field_175005_X;

    /** The mod's chunk grid takes the block updates the game's own chunk renderer would. */
    public void notifyBlockUpdate(World world, BlockPos pos, IBlockState oldState, IBlockState newState, int flags) {
    }

    public void markBlockRangeForRenderUpdate(int x1, int y1, int z1, int x2, int y2, int z2) {
    }

    /** Whether the entity is drawn with an outline; the stand-in has no outline pass. */
    public boolean func_184383_a(Entity entity, Entity viewEntity, ICamera camera) {
        return false;
    }

    private void func_174963_q() {
    }

    private void func_174980_p() {
    }

    private void func_174964_o() {
    }
}
