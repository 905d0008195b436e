package miteren;

/**
 * Sends every event to a Remapper as well as to the delegate chain.
 */
public final class RemappingVisitor extends ChainedVisitor
{

    private ChainedVisitor remapper;

    @Override
    public final void visitInnerClass(String name, String desc, String value)
    {
        // The remapper sees each event before the delegate does.
        remapper.visitInnerClass(name, desc, value);
        super.visitInnerClass(name, desc, value);
    }

    @Override
    public final ChainedVisitor visitField(String name)
    {
        ChainedVisitor fieldRemapper = remapper.visitField(name);
        // A null delegate is allowed. The nested visitor pairs the remapper's child with the
        // delegate's child, so both trees are walked in step.
        ChainedVisitor nestedVisitor = delegate != null ? delegate.visitField(name) : null;
        return new RemappingVisitor(nestedVisitor, fieldRemapper);
    }

    @Override
    public final ChainedVisitor visitMethod(String name, String desc)
    {
        ChainedVisitor methodRemapper = remapper.visitMethod(name, desc);
        ChainedVisitor nestedVisitor = delegate != null ? delegate.visitMethod(name, desc) : null;
        return new RemappingVisitor(nestedVisitor, methodRemapper);
    }

    @Override
    public final void visitValue(String name, Object obj)
    {
        remapper.visitValue(name, obj);
        super.visitValue(name, obj);
    }

    @Override
    public final void visitEnd()
    {
        remapper.visitEnd();
        super.visitEnd();
    }

    public RemappingVisitor(ChainedVisitor chainedVisitor, ChainedVisitor classRemapper)
    {
        super(393216, chainedVisitor);
        remapper = classRemapper;
    }

}
