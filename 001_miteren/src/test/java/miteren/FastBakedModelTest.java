package miteren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms.TransformType;
import net.minecraft.client.renderer.block.model.ItemOverride;
import net.minecraft.client.renderer.block.model.ItemTransformVec3f;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.Test;

public class FastBakedModelTest {
    static int bits(float value) {
        return Float.floatToIntBits(value);
    }

    @Test
    public void theModelGivesBackItsQuadsTransformsAndOverrides() {
        int[] cube = ChunkGridTest.cube();
        // GUI (slot 5): rotation then scale; ground (slot 6): translation. Rotations are stored as
        // negated radians.
        int[] transforms = {6 << 20 | 1 << 24, bits((float) -Math.PI / 2), 0, 0, bits(0.5F), bits(0.5F), bits(0.5F), 0, bits(0.25F), 0};
        ByteBuffer overrides = ByteBuffer.allocate(64);
        record(overrides, "minecraft:pull", 0.5F, "item/bow_pulling_0");
        record(overrides, null, 0, "item/bow");
        FastBakedModel model = new FastBakedModel(cube, true, true, false, true, null, transforms, Arrays.copyOf(overrides.array(), overrides.position()), null);

        List<BakedQuad> up = model.func_188616_a(null, EnumFacing.UP, 0);
        assertEquals(1, up.size());
        assertArrayEquals(Arrays.copyOfRange(cube, 32, 60), up.get(0).func_178209_a());
        assertSame(up, model.func_188616_a(null, EnumFacing.UP, 7));
        assertTrue(model.func_188616_a(null, null, 0).isEmpty());
        assertTrue(FastBakedModel.DEFAULT.func_188616_a(null, EnumFacing.DOWN, 0).isEmpty());

        // the transforms as the game's camera transforms hold them, in TransformType order
        ItemTransformVec3f[] camera = (ItemTransformVec3f[]) FcUtil.getField(NameMapper.findField(ItemCameraTransforms.class, "transforms", true), model.func_177552_f());
        ItemTransformVec3f gui = camera[TransformType.GUI.ordinal()];
        assertEquals(90, gui.field_178364_b.x, 1e-4);
        assertEquals(0.5F, gui.field_178363_d.y, 0);
        assertEquals(0.25F, camera[TransformType.GROUND.ordinal()].field_178365_c.y, 0);
        assertSame(ItemTransformVec3f.field_178366_a.field_178363_d, camera[TransformType.HEAD.ordinal()].field_178363_d);

        // The GUI matrix turns (0, 1, 0) a quarter about x after halving it: (0, 0, 0.5).
        Pair perspective = model.handlePerspective(TransformType.GUI);
        assertSame(model, perspective.getLeft());
        Point3d point = new Point3d(0, 1, 0);
        matrix(RuntimeTools.getTransformMatrix(model, TransformType.GUI, false)).transform(point);
        assertEquals(0.5, point.z, 1e-6);
        assertEquals(0, point.y, 1e-6);
        assertEquals(0.25, matrix(RuntimeTools.getTransformMatrix(model, TransformType.GROUND, true)).m13, 0);
        assertEquals(null, RuntimeTools.getTransformMatrix(model, TransformType.HEAD, false));
        assertEquals(1F, ((javax.vecmath.Matrix4f) model.handlePerspective(TransformType.HEAD).getRight()).m22, 0);

        List<ItemOverride> list = model.func_188617_f().overrides;
        assertEquals(new ResourceLocation("item/bow_pulling_0"), list.get(0).location);
        assertEquals(Float.valueOf(0.5F), list.get(0).values.get(new ResourceLocation("pull")));
        assertTrue(list.get(1).values.isEmpty());
    }

    /** An override record: where its name/value pairs end, the pairs, then the model. */
    static void record(ByteBuffer buffer, String name, float value, String model) {
        byte[] bytes = name == null ? new byte[0] : name.getBytes(StandardCharsets.UTF_8);
        buffer.putShort((short) (buffer.position() + 2 + (name == null ? 0 : 2 + bytes.length + 4)));
        if (name != null) {
            buffer.putShort((short) bytes.length).put(bytes).putFloat(value);
        }
        buffer.putShort((short) model.length()).put(model.getBytes(StandardCharsets.UTF_8));
    }

    static Matrix4d matrix(DoubleBuffer columns) {
        Matrix4d matrix = new Matrix4d();
        for (int i = 0; i < 16; i++) {
            matrix.setElement(i % 4, i / 4, columns.get(i));
        }
        return matrix;
    }

    @Test
    public void theChunkBuilderWritesBlockVerticesAsTheGameBuilderDoes() {
        FastBufferBuilder fast = new FastBufferBuilder();
        BufferBuilder vanilla = new BufferBuilder(64);
        vanilla.func_181668_a(7, DefaultVertexFormats.field_176599_b);
        fast.light = 15 << 20 | 7 << 4;
        for (BufferBuilder builder : new BufferBuilder[] {fast, vanilla}) {
            builder.func_181662_b(1.5, -2, 16).func_181666_a(1, 0.5F, 0.25F, 1).func_187315_a(0.125, 0.75).func_187314_a(7 << 4, 15 << 4).func_181675_d();
            builder.func_181662_b(0, 0, 0).func_181669_b(10, 20, 30, 40).func_187315_a(1, 0).func_187314_a(7 << 4, 15 << 4).func_181675_d();
        }
        byte[] expected = new byte[56], actual = new byte[56];
        vanilla.func_178966_f().get(expected);
        fast.buffer.get(actual);
        assertArrayEquals(expected, actual);
        assertEquals(14, fast.intBuffer.position());
        assertEquals(DefaultVertexFormats.field_176599_b, fast.func_178973_g());
        try {
            fast.func_178966_f();
            throw new AssertionError();
        } catch (UnsupportedOperationException expectedFailure) {
        }
    }
}
