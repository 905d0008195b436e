// Stand-in for the host game, written from this project's calls.
package net.minecraft.world.border;

import net.minecraft.util.math.AxisAlignedBB;

// A square around a centre; the world ends at its edges.
public class WorldBorder {
    private double centerX, centerZ, size = 6.0E7;

    public double func_177726_b() {
        return centerX - size / 2;
    }

    public double func_177736_c() {
        return centerZ - size / 2;
    }

    public double func_177728_d() {
        return centerX + size / 2;
    }

    public double func_177733_e() {
        return centerZ + size / 2;
    }

    public boolean contains(AxisAlignedBB box) {
        return box.field_72336_d > func_177726_b() && box.field_72340_a < func_177728_d()
                && box.field_72334_f > func_177736_c() && box.field_72339_c < func_177733_e();
    }
}
