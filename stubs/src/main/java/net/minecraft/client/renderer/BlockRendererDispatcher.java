// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.color.BlockColors;

public class BlockRendererDispatcher {
    private final BlockModelShapes blockModelShapes;
    private final BlockColors blockColors;

    public BlockRendererDispatcher(BlockModelShapes shapes, BlockColors colors) {
        this.blockModelShapes = shapes;
        this.blockColors = colors;
    }

    public BlockModelShapes func_175023_a() {
        return blockModelShapes;
    }
}
