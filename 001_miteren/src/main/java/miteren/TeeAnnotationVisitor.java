/*
 * Annotation visitor that sends each event to a remapper first and then to the chained delegate.
 * For nested fields and methods it builds a new tee from both sides' nested visitors, so the
 * pairing holds at every depth.
 */
package miteren;

public final class TeeAnnotationVisitor extends AnnotationVisitorBase
{

    private AnnotationVisitorBase remapper;

    @Override
    public final void visitInnerClass(String name, String desc, String value)
    {
        remapper.visitInnerClass(name, desc, value);
        super.visitInnerClass(name, desc, value);
    }

    @Override
    public final AnnotationVisitorBase visitField(String name)
    {
        AnnotationVisitorBase fieldRemapper = remapper.visitField(name);
        // A null delegate gives a null chained visitor, but the remapper is called without a
        // check, so each of its nested calls must return a visitor.
        AnnotationVisitorBase nestedVisitor = delegate != null ? delegate.visitField(name) : null;
        return new TeeAnnotationVisitor(nestedVisitor, fieldRemapper);
    }

    @Override
    public final AnnotationVisitorBase visitMethod(String name, String desc)
    {
        AnnotationVisitorBase methodRemapper = remapper.visitMethod(name, desc);
        AnnotationVisitorBase nestedVisitor = delegate != null ? delegate.visitMethod(name, desc) : null;
        return new TeeAnnotationVisitor(nestedVisitor, methodRemapper);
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

    public TeeAnnotationVisitor(AnnotationVisitorBase chainedVisitor, AnnotationVisitorBase classRemapper)
    {
        super(393216, chainedVisitor);
        remapper = classRemapper;
    }

}
