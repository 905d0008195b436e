/*
 * Implements a ValueHandler whose result object is an IntBuffer. Single values, four-int
 * rectangles and sixteen-entry arrays are written with absolute puts starting at the buffer's
 * position. The context variant sends a GL11_GET_INTEGER_ARRAY command over the context's channel,
 * copies the reply into the buffer, then moves back to the old position, so every path leaves the
 * position unchanged.
 */
package miteren;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

// Writes results into an IntBuffer without moving its position.
final class IntBufferHandler extends ValueHandler {
    @Override public final Object invoke(
        final int value, final Object r) {
        final IntBuffer b = (IntBuffer)r;
        // The three direct write paths check remaining space first and throw
        // BufferOverflowException before writing anything, so a buffer that is too short is never
        // partly filled.
        if (1 > b.remaining()) {
            throw new BufferOverflowException();
        }
        b.put(b.position(), value);
        return null;
    }

    @Override public final Object invokeRect(
        final int x, final int y, final int width, final int height,
            final Object r) {
        final IntBuffer b = (IntBuffer)r;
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

    @Override public final Object invokeArray(final double[] array,
        final int base, final Object r) {
        final IntBuffer b = (IntBuffer)r;
        if (16 > b.remaining()) {
            throw new BufferOverflowException();
        }
        final int i = b.position();
        for (int k = 0; k < 16; ++k) {
            // The 16 doubles from base are each converted with Allocator.roundToInt.
            b.put(i + k, Allocator.roundToInt(array[base + k]));
        }
        return null;
    }

    @Override @RequiresContext public final Object invokeWithContext(
        final GlContext context, final int pname, final Object r) {
        final IntBuffer b = (IntBuffer)r;
        final CommandChannel channel = context.channel;
        final ByteBuffer command;
        (command = Allocator.reserve(channel,
            GlCommand.GL11_GET_INTEGER_ARRAY, 12)).putInt(pname);
        // The requested count is capped at 16; for example, a buffer with 10 ints left asks for
        // 10.
        command.putInt(Math.min(b.remaining(), 16));
        final int position = b.position();
        // The relative bulk put advances the position, which the next line restores.
        b.put((IntBuffer) Allocator.readReply(
            Allocator.flush(channel)));
        b.position(position);
        return null;
    }

    @Override public final Object defaultValue() {
        return null;
    }

    public IntBufferHandler() {}
}
