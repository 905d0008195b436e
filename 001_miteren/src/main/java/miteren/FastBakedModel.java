/*
 * Implements IBakedModel over packed arrays rather than vanilla object graphs. Quads come either
 * from a QuadSource or from quadData, which is turned into per-face lists on first request and
 * then cached. Item camera transforms are decoded from transformData and item overrides from the
 * overrideData byte stream, anew on every call. handlePerspective takes a 4x4 matrix from
 * RuntimeTools for the given transform type and falls back to identity.
 */
package miteren;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Matrix4f;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.block.model.ItemOverride;
import net.minecraft.client.renderer.block.model.ItemOverrideList;
import net.minecraft.client.renderer.block.model.ItemTransformVec3f;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;

import org.apache.commons.lang3.tuple.Pair;
import org.lwjgl.util.vector.Vector3f;

public final class FastBakedModel implements IBakedModel {

    /**
     * Read once, so the constructor's layout check below only runs when assertions are enabled for
     * this class.
     */
    private static boolean assertionsOff = !FastBakedModel.class.desiredAssertionStatus();

    public final int[] quadData;

    public final int[] transformData;

    public final byte[] overrideData;

    public final boolean smoothLighting;

    private boolean ambientOcclusion;

    private TextureAtlasSprite particleSprite;

    private boolean builtIn;

    private boolean gui3d;

    public final QuadSource quadSource;

    /**
     * Per-face quad lists built from quadData on first use; volatile so a thread that reads the
     * reference also sees the filled array.
     */
    private volatile List[] quadCache;

    public FastBakedModel(int[] quadData, boolean smoothLighting,
                          boolean ambientOcclusion, boolean builtIn,
                          boolean gui3d, TextureAtlasSprite textureAtlasSprite,
                          int[] transformData, byte[] overrideData, QuadSource quadSource) {
        // Layout check: transformData[0] holds the flag bits and each set bit adds three floats
        // stored as int bits, so flags 0b011 require 1 + 2 * 3 = 7 ints.
        if (!assertionsOff && transformData != null && transformData.length != 1 + Integer.bitCount(transformData[0]) * 3) {
            throw new AssertionError();
        }
        this.quadData = quadData;
        this.smoothLighting = smoothLighting;
        this.ambientOcclusion = ambientOcclusion;
        this.builtIn = builtIn;
        this.gui3d = gui3d;
        this.particleSprite = textureAtlasSprite;
        this.transformData = transformData;
        this.overrideData = overrideData;
        this.quadSource = quadSource;
    }

    @Override
    public Pair handlePerspective(ItemCameraTransforms.TransformType transformType) {
        DoubleBuffer modelViewMatrix = RuntimeTools.getTransformMatrix(this, transformType, false);
        Matrix4f result = new Matrix4f();
        // With no matrix from RuntimeTools the result is identity: only the diagonal is set and
        // the other entries stay zero from the Matrix4f constructor.
        if (modelViewMatrix == null) {
            result.m00 = 1;
            result.m11 = 1;
            result.m22 = 1;
            result.m33 = 1;
        } else {
            // column-major
            result.m00 = (float) modelViewMatrix.get(0);
            result.m10 = (float) modelViewMatrix.get(1);
            result.m20 = (float) modelViewMatrix.get(2);
            result.m30 = (float) modelViewMatrix.get(3);
            result.m01 = (float) modelViewMatrix.get(4);
            result.m11 = (float) modelViewMatrix.get(5);
            result.m21 = (float) modelViewMatrix.get(6);
            result.m31 = (float) modelViewMatrix.get(7);
            result.m02 = (float) modelViewMatrix.get(8);
            result.m12 = (float) modelViewMatrix.get(9);
            result.m22 = (float) modelViewMatrix.get(10);
            result.m32 = (float) modelViewMatrix.get(11);
            result.m03 = (float) modelViewMatrix.get(12);
            result.m13 = (float) modelViewMatrix.get(13);
            result.m23 = (float) modelViewMatrix.get(14);
            result.m33 = (float) modelViewMatrix.get(15);
        }
        return Pair.of(this, result);
    }

    @Override
    public List func_188616_a(IBlockState iBlockState, EnumFacing enumFacing, long rand) {
        // A QuadSource takes precedence and is asked on every call, so the quad cache is never
        // built for such a model.
        if (quadSource != null) {
            return RuntimeTools.getQuads(quadSource, this, enumFacing, rand);
        }
        // The volatile field is read once into a local so the null check and the indexing use the
        // same array; two threads may both build it, each from the same quadData and
        // smoothLighting, and the last write stays.
        List[] quadCache = this.quadCache;
        if (quadCache == null) {
            this.quadCache = quadCache = RuntimeTools.buildQuadCache(quadData, smoothLighting);
        }
        return quadCache[RuntimeTools.faceIndex(enumFacing)];
    }

    @Override
    public final boolean func_177555_b() {
        return ambientOcclusion;
    }

    @Override
    public boolean func_177556_c() {
        return builtIn;
    }

    @Override
    public final boolean func_188618_c() {
        return gui3d;
    }

    @Override
    public TextureAtlasSprite func_177554_e() {
        return particleSprite;
    }

    @Override
    public final ItemCameraTransforms func_177552_f() {
        // Without transform data the shared ItemCameraTransforms.field_178357_a instance is
        // returned and nothing is decoded.
        if (transformData == null) {
            return ItemCameraTransforms.field_178357_a;
        }
        ItemTransformVec3f
                thirdperson_lefthand = ItemTransformVec3f.field_178366_a,
                thirdperson_righthand = ItemTransformVec3f.field_178366_a,
                firstperson_lefthand = ItemTransformVec3f.field_178366_a,
                firstperson_righthand = ItemTransformVec3f.field_178366_a,
                head = ItemTransformVec3f.field_178366_a,
                ground = ItemTransformVec3f.field_178366_a,
                gui = ItemTransformVec3f.field_178366_a,
                fixed = ItemTransformVec3f.field_178366_a;
        // Slots 0 to 7 map in order to thirdperson left, thirdperson right, firstperson left,
        // firstperson right, head, gui, ground and fixed; pos walks the packed floats after the
        // flag word.
        int flags = transformData[0];
        int pos = 1;
        for (int index = 0; index < 8; index++) {
            // four bits per transform: bit 0 translation, bit 1 rotation, bit 2 scale
            int marks = (flags >>> (index << 2)) & 7;
            // A slot with no flags keeps ItemTransformVec3f.field_178366_a and consumes no data,
            // so pos does not move.
            if (marks == 0) {
                continue;
            }
            // Components that are not flagged are taken from field_178366_a's own vectors, so a
            // slot with only scale set reuses that default's translation and rotation.
            Vector3f translation = ItemTransformVec3f.field_178366_a.field_178365_c;
            Vector3f rotation = ItemTransformVec3f.field_178366_a.field_178364_b;
            Vector3f scale = ItemTransformVec3f.field_178366_a.field_178363_d;
            if ((marks & 8) == 0) {
                if ((marks & 1) != 0) {
                    // Reads happen in the fixed order translation, rotation, scale; e.g. flags
                    // 0x51 gives slot 0 marks 1 (ints 1 to 3 as translation) and slot 1 marks 5
                    // (ints 4 to 6 as translation, 7 to 9 as scale), ten ints in all.
                    translation = new Vector3f(Float.intBitsToFloat(transformData[pos++]), Float.intBitsToFloat(transformData[pos++]), Float.intBitsToFloat(transformData[pos++]));
                }
                if ((marks & 2) != 0) {
                    rotation = new Vector3f(Float.intBitsToFloat(transformData[pos++]) * -57.29578f, Float.intBitsToFloat(transformData[pos++]) * -57.29578f, Float.intBitsToFloat(transformData[pos++]) * -57.29578f);
                }
                if ((marks & 4) != 0) {
                    scale = new Vector3f(Float.intBitsToFloat(transformData[pos++]), Float.intBitsToFloat(transformData[pos++]), Float.intBitsToFloat(transformData[pos++]));
                }
            }
            // The constructor takes rotation first, then translation, then scale, which differs
            // from the order the floats are read in.
            ItemTransformVec3f value = new ItemTransformVec3f(rotation, translation, scale);
            switch (index) {
                case 0:
                    thirdperson_lefthand = value;
                    break;
                case 1:
                    thirdperson_righthand = value;
                    break;
                case 2:
                    firstperson_lefthand = value;
                    break;
                case 3:
                    firstperson_righthand = value;
                    break;
                case 4:
                    head = value;
                    break;
                case 5:
                    gui = value;
                    break;
                case 6:
                    ground = value;
                    break;
                case 7:
                    fixed = value;
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
        return new ItemCameraTransforms(thirdperson_lefthand, thirdperson_righthand, firstperson_lefthand, firstperson_righthand, head, gui, ground, fixed);
    }

    /**
     * Resolved once at class initialisation through NameMapper.findField.
     */
    public static final Field spriteField = NameMapper.findField(TextureMap.class, "field_110574_e", true);

    @Override
    public ItemOverrideList func_188617_f() {
        if (overrideData == null) {
            return ItemOverrideList.field_188022_a;
        }
        List<ItemOverride> list = new ArrayList<ItemOverride>();
        ByteBuffer byteBuffer = ByteBuffer.wrap(overrideData);
        // Each record runs up to the position given by RuntimeTools.readEnd as string and float
        // predicate pairs, followed by the model location string; records are read until the
        // buffer has nothing left.
        do {
            int end = RuntimeTools.readEnd(byteBuffer);
            // LinkedHashMap keeps the predicates in the order they are stored.
            Map<ResourceLocation, Float> values = new LinkedHashMap<>();
            while (byteBuffer.position() < end) {
                values.put(new ResourceLocation(RuntimeTools.readString(byteBuffer)), byteBuffer.getFloat());
            }
            list.add(new ItemOverride(new ResourceLocation(RuntimeTools.readString(byteBuffer)), values));
        } while (byteBuffer.hasRemaining());
        return new ItemOverrideList(list);
    }

    /**
     * Shared placeholder: three zero ints of quad data, builtIn set, and null sprite, transforms,
     * overrides and quad source, so its getters return the vanilla defaults.
     */
    public static final FastBakedModel DEFAULT = new FastBakedModel(new int[3], false, false, true, false, null, null, null, null);

    /**
     * Aliases DEFAULT's own array rather than a copy, so any write through it changes DEFAULT's
     * quad data too.
     */
    public static final int[] ZERO_INTS = DEFAULT.quadData;
}
