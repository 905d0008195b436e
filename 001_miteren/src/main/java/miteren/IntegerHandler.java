package miteren;

import java.nio.IntBuffer;

// Returns the first value as an Integer, for glGetInteger(int); the container argument is unused.
final class IntegerHandler extends ValueHandler {
    @Override public final Object invoke(final int value, final Object r) {
        return value;
    }

    @Override public final Object invokeRect(final int x, final int y, final int width, final int height,
            final Object r) {
        return x;
    }

    @Override public final Object invokeArray(final double[] array, final int base, final Object r) {
        return Allocator.roundToInt(array[base]);
    }

    @Override @RequiresContext public final Object invokeWithContext(final GlContext context, final int pname, final Object r) {
        final IntBuffer b = IntBuffer.allocate(1);
        ValueHandler.intBufferHandler.invokeWithContext(context, pname, b);
        return b.get(0);
    }
}
