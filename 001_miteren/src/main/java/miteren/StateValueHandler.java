package miteren;

import java.nio.IntBuffer;

// Returns the first value as an Integer, for glGetInteger(int); the container argument is unused.
final class StateValueHandler extends ValueHandler {
    @Override public final Object invoke(final int i0, final Object r) {
        return i0;
    }

    @Override public final Object invokeRect(final int left, final int right, final int bottom, final int top,
            final Object r) {
        return left;
    }

    @Override public final Object invokeArray(final double[] array, final int base, final Object r) {
        return Allocator.toFixed(array[base]);
    }

    @Override @RequiresContext public final Object invokeWithContext(final GlContext context, final int i0, final Object r) {
        final IntBuffer b = IntBuffer.allocate(1);
        ValueHandler.defaultHandler.invokeWithContext(context, i0, b);
        return b.get(0);
    }
}
