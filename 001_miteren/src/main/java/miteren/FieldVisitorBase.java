package miteren;

/**
 * Base field visitor that forwards every call to an optional delegate.
 */
public abstract class FieldVisitorBase {

	public FieldVisitorBase delegate;

	public final int api;

	public FieldVisitorBase() {
		this(393216, null);
	}

	public FieldVisitorBase(int api, FieldVisitorBase delegate) {
		this.api = api;
		this.delegate = delegate;
	}

	public AnnotationVisitorBase visitAnnotation(String desc, boolean visible) {
		return delegate != null ? delegate.visitAnnotation(desc, visible) : null;
	}

	public AnnotationVisitorBase visitTypeAnnotation(int typeRef, AnnotationPath typePath, String desc, boolean visible) {
		return delegate != null ? delegate.visitTypeAnnotation(typeRef, typePath, desc, visible) : null;
	}

	public void visitAttribute(RawAttribute attribute) {
		if (delegate != null) delegate.visitAttribute(attribute);
	}

	public void visitEnd() {
		if (delegate != null) delegate.visitEnd();
	}
}
