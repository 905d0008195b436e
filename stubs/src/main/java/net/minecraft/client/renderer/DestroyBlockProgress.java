// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer;

import net.minecraft.util.math.BlockPos;

public class DestroyBlockProgress {
    private final int miningPlayerEntId;
    private final BlockPos position;
    private int createdAtCloudUpdateTick;

    public DestroyBlockProgress(int miningPlayerEntId, BlockPos position) {
        this.miningPlayerEntId = miningPlayerEntId;
        this.position = position;
    }

    public int func_82743_f() {
        return createdAtCloudUpdateTick;
    }
}
