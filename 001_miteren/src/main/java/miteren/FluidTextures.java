/*
 * Shared constants for fluid rendering: face bit masks, shade factors, a packed default light
 * colour and the water and lava sprites, all computed once when the class initializes.
 */
package miteren;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.EnumFacing;

public class FluidTextures {
	final static boolean assertionsOff = !FluidTextures.class.desiredAssertionStatus();
	/**
	 * One bit per face, shifted by the EnumFacing ordinal, so a set of faces fits in one int;
	 * defaultLight packs the first shade factor as red, green and blue with alpha 1.
	 */
	final public static int
			downFace = 1 << EnumFacing.DOWN.ordinal(),
			upFace = 1 << EnumFacing.UP.ordinal(),
			defaultLight = RuntimeTools.packColor(RenderConstants.SHADE_FACTORS[0], RenderConstants.SHADE_FACTORS[0], RenderConstants.SHADE_FACTORS[0], 1);
	final public static float
			shadeFactor2 = RenderConstants.SHADE_FACTORS[2],
			shadeFactor1 = RenderConstants.SHADE_FACTORS[1];
	final public static double
			sqrt2 = Math.sqrt(2);

	/**
	 * Each sprite is looked up by name during class initialization; being final, these fields keep
	 * those sprite objects even if the atlas is rebuilt later.
	 */
	final public static TextureAtlasSprite waterStill = Minecraft.func_71410_x().func_147117_R().func_110572_b("minecraft:blocks/water_still");
	final public static TextureAtlasSprite waterFlow = Minecraft.func_71410_x().func_147117_R().func_110572_b("minecraft:blocks/water_flow");
	final public static TextureAtlasSprite waterOverlay = Minecraft.func_71410_x().func_147117_R().func_110572_b("minecraft:blocks/water_overlay");
	final public static TextureAtlasSprite lavaStill = Minecraft.func_71410_x().func_147117_R().func_110572_b("minecraft:blocks/lava_still");
	final public static TextureAtlasSprite lavaFlow = Minecraft.func_71410_x().func_147117_R().func_110572_b("minecraft:blocks/lava_flow");
}
