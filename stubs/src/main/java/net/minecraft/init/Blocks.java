// Stand-in for the host game, written from this project's calls.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraftforge.fml.common.registry.GameRegistry;

@GameRegistry.ObjectHolder("minecraft")
public class Blocks {
    public static final Block AIR = new Block();
    public static final Block STONE = new Block();
}
