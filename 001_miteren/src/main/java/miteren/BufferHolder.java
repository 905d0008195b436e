package miteren;

import java.nio.Buffer;

/**
 * Bundles a Buffer with a position and a limit, all starting null or zero.
 */
class BufferHolder {
	Buffer buffer;
	int position;
	int limit;

	private BufferHolder() {
	}

	BufferHolder(byte b) {
		this();
	}
}
