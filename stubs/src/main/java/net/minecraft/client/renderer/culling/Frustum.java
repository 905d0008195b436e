// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer.culling;

import net.minecraft.util.math.AxisAlignedBB;

/** Culls against planes (a, b, c, d: inside where a*x + b*y + c*z + d >= 0) given in camera-relative coordinates. */
public class Frustum implements ICamera {
    public float[][] planes = new float[0][];
    private double field_78543_b, field_78544_c, field_78542_d;

    public boolean func_78546_a(AxisAlignedBB box) {
        double x1 = box.field_72340_a - field_78543_b, y1 = box.field_72338_b - field_78544_c, z1 = box.field_72339_c - field_78542_d;
        double x2 = box.field_72336_d - field_78543_b, y2 = box.field_72337_e - field_78544_c, z2 = box.field_72334_f - field_78542_d;
        for (float[] p : planes) {
            // The box is outside when its corner farthest along the plane normal is outside.
            if (p[0] * (p[0] > 0 ? x2 : x1) + p[1] * (p[1] > 0 ? y2 : y1) + p[2] * (p[2] > 0 ? z2 : z1) + p[3] < 0) {
                return false;
            }
        }
        return true;
    }
}
