package miteren;

import java.util.List;

import net.minecraft.util.EnumFacing;

/**
 * Builds a model's quads per call, from the seed the renderer gives.
 */
interface QuadSource {
	List getQuads(FastBakedModel model, EnumFacing side, long rand);
}
