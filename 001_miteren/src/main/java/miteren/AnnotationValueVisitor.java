package miteren;

/**
 * An annotation visitor under the value names: visitEnum, visitAnnotation and visitArray are the
 * AnnotationVisitorBase events visitInnerClass, visitMethod and visitField.
 */
public abstract class AnnotationValueVisitor extends AnnotationVisitorBase {

	public AnnotationValueVisitor(int api) {
		super(api);
	}

	public abstract void visitEnum(String name, String desc, String value);

	public abstract AnnotationValueVisitor visitAnnotation(String name, String desc);

	public abstract AnnotationValueVisitor visitArray(String name);

	@Override
	public final void visitInnerClass(String name, String desc, String value) {
		visitEnum(name, desc, value);
	}

	@Override
	public final AnnotationVisitorBase visitMethod(String name, String desc) {
		return visitAnnotation(name, desc);
	}

	@Override
	public final AnnotationVisitorBase visitField(String name) {
		return visitArray(name);
	}
}
