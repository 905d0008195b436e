// Stand-in for the host game, written from this project's calls.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraftforge.fml.common.registry.GameRegistry;

@GameRegistry.ObjectHolder("minecraft")
public class Blocks {
    public static final Block field_150350_a = new Block(Material.AIR);
    public static final Block field_150348_b = new Block(Material.ROCK);

    static {
        Block.registerBlock(0, "air", field_150350_a);
        Block.registerBlock(1, "stone", field_150348_b);
    }
}
