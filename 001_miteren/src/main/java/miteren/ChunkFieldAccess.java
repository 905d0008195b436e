/*
 * Resolves two Chunk fields once, by their mapped names through NameMapper.findField, when the
 * class initializes, and holds one shared ChunkBuffersThreadLocal instance.
 */
package miteren;

import java.lang.reflect.Field;

import net.minecraft.world.chunk.Chunk;

class ChunkFieldAccess
{
	public static final Field precipitationHeightField;
	static final boolean $assertionsOff = !ChunkFieldAccess.class.desiredAssertionStatus();
	public static final ThreadLocal buffers;

	public static final Field heightMapMinimumField = NameMapper.findField(Chunk.class, "field_82912_p", true);
	static
	{
		precipitationHeightField = NameMapper.findField(Chunk.class, "field_76638_b", true);
		buffers = new ChunkBuffersThreadLocal();
	}
}
