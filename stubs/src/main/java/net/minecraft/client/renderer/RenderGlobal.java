// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.entity.Entity;
import net.minecraft.world.IWorldEventListener;

public class RenderGlobal implements IWorldEventListener {
    /** The field the class patch adds; the mod keeps its chunk array here. */
    public Object FCr;
    public int field_72773_u;
    public final Map field_72738_E = new HashMap();
    public final Set field_184387_ae = new HashSet();
    public WorldClient field_72769_h;
    private Object field_175005_X;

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
