package miteren;

/**
 * Abstract callback with overloads for index, rectangle, array and context-based invocations.
 */
public abstract class ValueHandler
{
    public static final ValueHandler defaultHandler = new BufferWriter();
    public static final ValueHandler dataHandler;
    public static final ValueHandler stateHandler;

    static
    {
        dataHandler = new DataValueHandler();
        stateHandler = new StateValueHandler();
        // Runs after both handlers are assigned, so the setup can see them as non-null.
        new ValueHandlerSetup();
    }

    public abstract Object invoke(int index, Object value);

    public abstract Object invokeRect(int x, int y, int width, int height, Object value);

    public abstract Object invokeArray(double[] values, int index, Object value);

    public abstract Object invokeWithContext(GlContext context, int index, Object value);

    public Object defaultValue()
    {
        return null;
    }
}
