// Stand-in for the host game, written from this project's calls.
package net.minecraft.init;

import net.minecraft.item.Item;
import net.minecraftforge.fml.common.registry.GameRegistry;

public class Items {
    @GameRegistry.ObjectHolder("minecraft:stick")
    public static final Item STICK = new Item();
    public static final Item APPLE = new Item();
}
