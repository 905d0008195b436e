package miteren;

import java.nio.IntBuffer;

import net.minecraft.client.renderer.BufferBuilder;

/**
 * Writes the elements of FastBufferBuilder's current vertex in the BLOCK layout: position (ints
 * 0-2), colour (3, bytes r g b a in memory), texture (4-5), lightmap (6, two shorts).
 */
final class BlockVertexWriter {
	static BufferBuilder setVertex(FastBufferBuilder builder, double x, double y, double z) {
		IntBuffer ints = builder.intBuffer;
		int at = ints.position();
		ints.put(at, Float.floatToRawIntBits((float) x)).put(at + 1, Float.floatToRawIntBits((float) y)).put(at + 2, Float.floatToRawIntBits((float) z));
		return builder;
	}

	static BufferBuilder setColor(FastBufferBuilder builder, int red, int green, int blue, int alpha) {
		builder.intBuffer.put(builder.intBuffer.position() + 3, FastBufferBuilder.bigEndian
				? red << 24 | (green & 255) << 16 | (blue & 255) << 8 | alpha & 255
				: alpha << 24 | (blue & 255) << 16 | (green & 255) << 8 | red & 255);
		return builder;
	}

	static BufferBuilder setColor(FastBufferBuilder builder, float red, float green, float blue, float alpha) {
		builder.intBuffer.put(builder.intBuffer.position() + 3, RuntimeTools.packColor(red, green, blue, alpha));
		return builder;
	}

	static BufferBuilder setTexture(FastBufferBuilder builder, double u, double v) {
		IntBuffer ints = builder.intBuffer;
		int at = ints.position();
		ints.put(at + 4, Float.floatToRawIntBits((float) u)).put(at + 5, Float.floatToRawIntBits((float) v));
		return builder;
	}

	/**
	 * Writes the light of the block being built, sky light << 20 | block light << 4 as the game
	 * packs it, the low half first in memory.
	 */
	static BufferBuilder setLightmap(FastBufferBuilder builder) {
		int light = builder.light;
		builder.intBuffer.put(builder.intBuffer.position() + 6, FastBufferBuilder.bigEndian ? light << 16 | light >>> 16 : light);
		return builder;
	}

	/**
	 * Colour bytes as fractions: entry i is i / 255.
	 */
	static float[] createTable() {
		float[] table = new float[256];
		for (int i = 0; i < 256; i++) {
			table[i] = i / 255.0F;
		}
		return table;
	}
}
