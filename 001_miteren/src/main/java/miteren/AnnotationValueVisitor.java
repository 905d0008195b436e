package miteren;

/**
 * An annotation visitor under the value names: visitEnum, visitAnnotation and visitArray are the
 * ChainedVisitor events visitInnerClass, visitMethod and visitField.
 */
public abstract class AnnotationValueVisitor extends ChainedVisitor {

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
	public final ChainedVisitor visitMethod(String name, String desc) {
		return visitAnnotation(name, desc);
	}

	@Override
	public final ChainedVisitor visitField(String name) {
		return visitArray(name);
	}
}
