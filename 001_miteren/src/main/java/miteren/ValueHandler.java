/*
 * Defines four abstract callbacks, each taking an input and a result object and returning an
 * Object, plus defaultValue, which gives null unless a subclass overrides it.
 */
package miteren;

public abstract class ValueHandler
{
    public static final ValueHandler intBufferHandler = new IntBufferHandler();
    public static final ValueHandler floatBufferHandler;
    public static final ValueHandler integerHandler;

    static
    {
        floatBufferHandler = new FloatBufferHandler();
        integerHandler = new IntegerHandler();
        // Runs after all three fields are assigned, so ValueHandlerSetup's constructor sees them
        // non-null; the instance itself is discarded.
        new ValueHandlerSetup();
    }

    public abstract Object invoke(int value, Object result);

    public abstract Object invokeRect(int x, int y, int width, int height, Object result);

    public abstract Object invokeArray(double[] values, int offset, Object result);

    public abstract Object invokeWithContext(GlContext context, int pname, Object result);

    public Object defaultValue()
    {
        return null;
    }
}
