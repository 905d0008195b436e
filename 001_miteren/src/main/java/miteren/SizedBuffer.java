/*
 * Pairs a ByteBuffer with a length fixed at construction; neither field can be reassigned.
 */
package miteren;

import java.nio.ByteBuffer;

class SizedBuffer
{
	public SizedBuffer(int size, ByteBuffer buffer)
	{
		this.length = size;
		this.buffer = buffer;
	}

	public final int length;
	public final ByteBuffer buffer;
}
