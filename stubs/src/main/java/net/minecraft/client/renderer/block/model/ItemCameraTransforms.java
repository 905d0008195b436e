// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer.block.model;

public class ItemCameraTransforms {
    public static final ItemCameraTransforms field_178357_a = new ItemCameraTransforms(ItemTransformVec3f.field_178366_a, ItemTransformVec3f.field_178366_a,
            ItemTransformVec3f.field_178366_a, ItemTransformVec3f.field_178366_a, ItemTransformVec3f.field_178366_a, ItemTransformVec3f.field_178366_a,
            ItemTransformVec3f.field_178366_a, ItemTransformVec3f.field_178366_a);

    /** The displays in the order the constructor takes them, after NONE. */
    public enum TransformType {
        NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND, HEAD, GUI, GROUND, FIXED
    }

    private final ItemTransformVec3f[] transforms;

    public ItemCameraTransforms(ItemTransformVec3f thirdPersonLeft, ItemTransformVec3f thirdPersonRight, ItemTransformVec3f firstPersonLeft,
            ItemTransformVec3f firstPersonRight, ItemTransformVec3f head, ItemTransformVec3f gui, ItemTransformVec3f ground, ItemTransformVec3f fixed) {
        this.transforms = new ItemTransformVec3f[] {ItemTransformVec3f.field_178366_a, thirdPersonLeft, thirdPersonRight, firstPersonLeft,
                firstPersonRight, head, gui, ground, fixed};
    }
}
