/*
 * Forms a chain of visitors: every visit call is passed on to delegate when one is set, and is
 * otherwise ignored. Calls that open a nested visitor return the delegate's answer, or null when
 * there is no delegate, so a caller that gets null has nothing further to feed.
 */
package miteren;

public abstract class AnnotationVisitorBase {
	private int apiVersion;

	public AnnotationVisitorBase delegate;

	public AnnotationVisitorBase(int api) {
		this(api, null);
	}

	/**
	 * api must lie in the inclusive range checked below. Anything outside it throws before
	 * delegate is stored, so no object is created.
	 */
	public AnnotationVisitorBase(int api, AnnotationVisitorBase visitor) {
		// accepted API versions: ASM4 (262144) to ASM6 (393216)
		if (api < 262144 || api > 393216)
			throw new IllegalArgumentException();
		this.apiVersion = api;
		this.delegate = visitor;
	}

	public AnnotationVisitorBase visitField(String name) {

		if (this.delegate != null) {
			return this.delegate.visitField(name);
		}

		return null;
	}

	public AnnotationVisitorBase visitMethod(String name, String desc) {
		if (this.delegate != null) {
			return this.delegate.visitMethod(name, desc);
		}

		return null;
	}

	public void visitValue(String name, Object value) {
		if (this.delegate != null) {
			this.delegate.visitValue(name, value);
		}
	}

	public void visitInnerClass(String name, String desc, String value) {
		if (this.delegate != null) {
			this.delegate.visitInnerClass(name, desc, value);
		}
	}

	public void visitEnd() {
		if (this.delegate != null) {
			this.delegate.visitEnd();
		}
	}
}
