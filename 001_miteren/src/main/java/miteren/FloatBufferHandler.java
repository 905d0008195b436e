package miteren;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

// Writes results into a FloatBuffer without moving its position; the FloatBuffer twin of
// IntBufferHandler.
final class FloatBufferHandler extends ValueHandler {
    @Override public final Object invoke(final int value, final Object r) {
        final FloatBuffer b = (FloatBuffer)r;
        if (1 > b.remaining()) {
            throw new BufferOverflowException();
        }
        b.put(b.position(), value);
        return null;
    }

    @Override public final Object invokeRect(final int x, final int y, final int width, final int height,
            final Object r) {
        final FloatBuffer b = (FloatBuffer)r;
        if (4 > b.remaining()) {
            throw new BufferOverflowException();
        }
        final int i = b.position();
        b.put(i, x);
        b.put(i + 1, y);
        b.put(i + 2, width);
        b.put(i + 3, height);
        return null;
    }

    @Override public final Object invokeArray(final double[] array, final int base, final Object r) {
        final FloatBuffer b = (FloatBuffer)r;
        if (16 > b.remaining()) {
            throw new BufferOverflowException();
        }
        final int i = b.position();
        for (int k = 0; k < 16; ++k) {
            b.put(i + k, (float) array[base + k]);
        }
        return null;
    }

    @Override @RequiresContext public final Object invokeWithContext(final GlContext context, final int pname, final Object r) {
        final FloatBuffer b = (FloatBuffer)r;
        final CommandChannel channel = context.channel;
        final ByteBuffer command = Allocator.reserve(channel, GlCommand.GL11_GET_FLOAT_ARRAY, 12);
        command.putInt(pname);
        command.putInt(Math.min(b.remaining(), 16));
        final int position = b.position();
        b.put((FloatBuffer) Allocator.readReply(Allocator.flush(channel)));
        b.position(position);
        return null;
    }
}
