/*
 * Field visitor that validates each call before passing it on to the FieldVisitorBase chain, and
 * wraps returned annotation visitors in CheckedAnnotationVisitor so nested calls are checked too.
 * Every visit method first passes this to Helpers.checkNotEnded, and visitEnd sets ended, so calls
 * made after visitEnd are checked against that flag.
 */
package miteren;

public class CheckedFieldVisitor extends FieldVisitorBase {

    @Override
    public final AnnotationVisitorBase visitAnnotation(String desc, boolean visible) {
        Helpers.checkNotEnded(this);
        Helpers.checkDescriptor(desc);
        return new CheckedAnnotationVisitor(super.visitAnnotation(desc, visible));
    }

    @Override
    public final void visitAttribute(RawAttribute attr) {
        Helpers.checkNotEnded(this);
        if (attr == null) throw new IllegalArgumentException("Invalid attribute (must not be null)");
        super.visitAttribute(attr);
    }

    @Override
    public final void visitEnd() {
        Helpers.checkNotEnded(this);
        // Set before forwarding, so the flag is already in place even if the delegate throws.
        ended = true;
        super.visitEnd();
    }

    public boolean ended;

    @Override
    public final AnnotationVisitorBase visitTypeAnnotation(int typeRef, AnnotationPath typePath, String desc,
            boolean visible) {
        Helpers.checkNotEnded(this);
        // The top byte of typeRef is the sort, and only 0x13 passes; for example 0x13000000 gives
        // sort 0x13.
        int sort = typeRef >>> 24;
        if (sort != 0x13) throw new IllegalArgumentException("Invalid type reference sort 0x"
            + Integer.toHexString(sort));
        Helpers.checkTypeReference(typeRef, typePath);
        Helpers.checkDescriptor(desc);
        return new CheckedAnnotationVisitor(super.visitTypeAnnotation(typeRef, typePath, desc, visible));
    }

    private CheckedFieldVisitor(FieldVisitorBase delegate) {
        super(393216, delegate);
    }

    public CheckedFieldVisitor(FieldVisitorBase delegate, byte fake) {
        this(delegate);
        // Rejects subclass instances by comparing the exact runtime class.
        if (getClass() != CheckedFieldVisitor.class) throw new IllegalStateException();
    }

}
