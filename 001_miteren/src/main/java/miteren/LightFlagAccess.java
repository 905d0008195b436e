package miteren;

import java.lang.reflect.Field;

import net.minecraft.world.chunk.Chunk;

/**
 * The boolean the lighting engine injects into Chunk: set while a chunk is lit from its own
 * blocks only and its edges still wait for its neighbors.
 */
final class LightFlagAccess {
	static final Field flagField = NameMapper.findField(Chunk.class, "FCl", true);
}
