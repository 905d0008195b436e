// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.IBakedModel;

public class BlockModelShapes {
    public final Map<IBlockState, IBakedModel> models = new HashMap<>();

    public IBakedModel func_178125_b(IBlockState state) {
        return models.get(state);
    }
}
