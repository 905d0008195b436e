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

	public ChainedVisitor visitAnnotation(String desc, boolean visible) {
		return delegate != null ? delegate.visitAnnotation(desc, visible) : null;
	}

	public ChainedVisitor visitTypeAnnotation(int typeRef, FrameDescriptor typePath, String desc, boolean visible) {
		return delegate != null ? delegate.visitTypeAnnotation(typeRef, typePath, desc, visible) : null;
	}

	public void visitAttribute(ClassNode attribute) {
		if (delegate != null) delegate.visitAttribute(attribute);
	}

	public void visitEnd() {
		if (delegate != null) delegate.visitEnd();
	}
}
