// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer.block.model;

import java.util.ArrayList;
import java.util.List;

public class ItemOverrideList {
    public static final ItemOverrideList field_188022_a = new ItemOverrideList(new ArrayList<ItemOverride>());
    public final List<ItemOverride> overrides;

    public ItemOverrideList(List<ItemOverride> overrides) {
        this.overrides = overrides;
    }
}
