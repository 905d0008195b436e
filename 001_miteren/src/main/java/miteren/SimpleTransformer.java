package miteren;

import java.util.Iterator;

/**
 * Replaces a method's body with a stub that returns a default value, or nothing for void.
 */
final class SimpleTransformer implements ExecutionStep
{
    private boolean compiled;

    public SimpleTransformer()
    {
    }

    @Override
    public final boolean execute(ClassData classData, MethodInfo method)
    {
        // Clears the instructions and the tables that refer to them, since none of them holds once
        // the body is rebuilt.
        Helpers.clearMethodBody(method);
        // 8 is the static access flag; instance methods reserve a slot for the receiver
        boolean isStatic = (method.access & 8) != 0;
        int locals = 0;

        if (!isStatic)
        {
            ++locals;
        }

        String argType;

        // Each argument adds its slot size, 2 for long and double. An instance method taking (JI)
        // needs 1 + 2 + 1 = 4 locals.
        for (Iterator it = NameMapper.argumentTypes(method.desc).iterator(); it.hasNext(); locals += NameMapper.typeSize(argType))
        {
            argType = (String)it.next();
        }

        method.maxLocals = locals;
        method.maxStack = 0;
        String resultType;

        if (!(resultType = NameMapper.getReturnType(method.desc)).equals("V"))
        {
            method.maxStack += NameMapper.typeSize(resultType);
            Helpers.appendInsn(method.instructions, NameMapper.valueInstruction(resultType));
        }

        Helpers.appendInsn(method.instructions, NameMapper.returnInstruction(resultType));
        this.compiled = true;
        // Returns false even though the step has run; completion is reported through isDone().
        return false;
    }

    @Override
    public final void reset()
    {
        this.compiled = false;
    }

    @Override
    public final boolean isDone()
    {
        return this.compiled;
    }

    @Override
    public final String toString()
    {
        return "cm";
    }
}
