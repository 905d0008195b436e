// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer.block.model;

import org.lwjgl.util.vector.Vector3f;

/** Rotation in degrees, translation and scale of one item display. */
public class ItemTransformVec3f {
    public static final ItemTransformVec3f field_178366_a = new ItemTransformVec3f(new Vector3f(), new Vector3f(), new Vector3f(1, 1, 1));
    public final Vector3f field_178364_b;
    public final Vector3f field_178365_c;
    public final Vector3f field_178363_d;

    public ItemTransformVec3f(Vector3f rotation, Vector3f translation, Vector3f scale) {
        this.field_178364_b = rotation;
        this.field_178365_c = translation;
        this.field_178363_d = scale;
    }
}
