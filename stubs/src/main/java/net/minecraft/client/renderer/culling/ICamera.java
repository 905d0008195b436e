// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer.culling;

import net.minecraft.util.math.AxisAlignedBB;

public interface ICamera {
    boolean func_78546_a(AxisAlignedBB box);
}
