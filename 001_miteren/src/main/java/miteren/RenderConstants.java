/*
 * Values captured once from the running game client when the class is first initialized: block
 * model shapes, block colors, three shade factors and the ordinal of EnumFacing.UP. They are never
 * refreshed afterwards.
 */
package miteren;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockModelShapes;
import net.minecraft.client.renderer.color.BlockColors;
import net.minecraft.util.EnumFacing;

final class RenderConstants {
	public static final BlockModelShapes blockModelShapes;
	public static final BlockColors blockColors;

	public static final float[] SHADE_FACTORS;
	public static final int UP_INDEX;

	static {
		blockModelShapes = Minecraft.func_71410_x().func_175602_ab().func_175023_a();
		blockColors = Minecraft.func_71410_x().func_184125_al();
		SHADE_FACTORS = new float[] { 0.5F, 0.8F, 0.6F };
		UP_INDEX = EnumFacing.UP.ordinal();
	}
}
