// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer.block.model;

import java.util.Map;

import net.minecraft.util.ResourceLocation;

/** The model to use when every property reaches its value. */
public class ItemOverride {
    public final ResourceLocation location;
    public final Map<ResourceLocation, Float> values;

    public ItemOverride(ResourceLocation location, Map<ResourceLocation, Float> values) {
        this.location = location;
        this.values = values;
    }
}
