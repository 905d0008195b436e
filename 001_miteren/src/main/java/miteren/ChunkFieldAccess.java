package miteren;

import java.lang.reflect.Field;

class ChunkFieldAccess
{
	public static final Field chunkDataField;
	static final boolean assertionsOff = !ChunkFieldAccess.class.desiredAssertionStatus();
	public static final ThreadLocal threadLocalState;

	/**
	 * Both Chunk fields are looked up by name once, when this class initializes.
	 */
	public static final Field chunkAuxField = AsmUtil.findField(net.minecraft.world.chunk.Chunk.class, "field_82912_p", true);
	static
	{
		chunkDataField = AsmUtil.findField(net.minecraft.world.chunk.Chunk.class, "field_76638_b", true);
		threadLocalState = new ThreadStateInitializer();
	}
}
