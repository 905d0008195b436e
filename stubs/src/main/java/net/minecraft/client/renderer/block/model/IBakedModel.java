// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer.block.model;

import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.EnumFacing;

import org.apache.commons.lang3.tuple.Pair;

public interface IBakedModel {
    /** The quads of one face, or with a null face the quads facing no side. */
    List<BakedQuad> func_188616_a(IBlockState state, EnumFacing side, long rand);

    boolean func_177555_b();

    boolean func_177556_c();

    boolean func_188618_c();

    TextureAtlasSprite func_177554_e();

    ItemCameraTransforms func_177552_f();

    ItemOverrideList func_188617_f();

    /** The model and the matrix for the transform type; a null matrix is no transform. */
    default Pair handlePerspective(ItemCameraTransforms.TransformType type) {
        return Pair.of(this, null);
    }
}
