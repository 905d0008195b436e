package miteren;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

import org.lwjgl.BufferUtils;

/**
 * Direct buffers for section geometry, kept for reuse up to a number of buffers.
 */
final class BufferPool {
	private final int capacity;
	private final ArrayDeque<ByteBuffer> free = new ArrayDeque<ByteBuffer>();

	public BufferPool(int capacity) {
		this.capacity = capacity;
	}

	/**
	 * A cleared buffer of at least the given size, from the pool when one is big enough.
	 */
	public synchronized ByteBuffer take(int bytes) {
		for (ByteBuffer buffer : free) {
			if (buffer.capacity() >= bytes) {
				free.remove(buffer);
				buffer.clear();
				return buffer;
			}
		}
		return BufferUtils.createByteBuffer(bytes);
	}

	public synchronized void give(ByteBuffer buffer) {
		if (free.size() < capacity) {
			free.add(buffer);
		}
	}
}
