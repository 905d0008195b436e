/*
 * Holds one field's access, name, descriptor, signature and constant value, plus the annotations,
 * type annotations and raw attributes visited on it. Each list is created with capacity 1 on first
 * use, so a null list means nothing of that kind was visited. The annotation visitors return the
 * very object they stored, so later visits on it fill in the stored entry.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;

public class FieldInfo extends FieldVisitorBase {
	public List visibleAnnotations;
	public int access;
	public List visibleTypeAnnotations;
	public String descriptor;
	public String name;
	public List attributes;
	public List invisibleAnnotations;
	public Object value;
	public String signature;
	public List invisibleTypeAnnotations;

	@Override
	public final AnnotationVisitorBase visitTypeAnnotation(int typeRef, AnnotationPath typePath, String annotationDescriptor, boolean visible) {
		// typeRef and typePath pass unchanged into the TypeAnnotation; visible only decides which
		// list receives it.
		TypeAnnotation annotation = new TypeAnnotation(typeRef, typePath, annotationDescriptor);
		if (visible) {
			if (this.visibleTypeAnnotations == null) {
				this.visibleTypeAnnotations = new ArrayList(1);
			}

			this.visibleTypeAnnotations.add(annotation);
		} else {
			if (this.invisibleTypeAnnotations == null) {
				this.invisibleTypeAnnotations = new ArrayList(1);
			}

			this.invisibleTypeAnnotations.add(annotation);
		}

		return annotation;
	}

	public FieldInfo(int access, String name, String descriptor, String signature, Object value) {
		this.access = access;
		this.name = name;
		this.descriptor = descriptor;
		this.signature = signature;
		this.value = value;
	}

	@Override
	public final void visitEnd() {
	}

	@Override
	public final void visitAttribute(RawAttribute attribute) {
		if (this.attributes == null) {
			this.attributes = new ArrayList(1);
		}

		// Attributes keep their visit order because they are appended.
		this.attributes.add(attribute);
	}

	/**
	 * Only an exact FieldInfo may use this constructor; any subclass throws
	 * IllegalStateException.
	 */
	public FieldInfo(int access, String name, String descriptor, String signature, Object value, byte marker) {
		this(access, name, descriptor, signature, value);
		if (this.getClass() != FieldInfo.class) {
			throw new IllegalStateException();
		}
	}

	@Override
	public final AnnotationVisitorBase visitAnnotation(String annotationDescriptor, boolean visible) {
		AnnotationValueList annotation = new AnnotationValueList(annotationDescriptor);
		if (visible) {
			if (this.visibleAnnotations == null) {
				this.visibleAnnotations = new ArrayList(1);
			}

			this.visibleAnnotations.add(annotation);
		} else {
			if (this.invisibleAnnotations == null) {
				this.invisibleAnnotations = new ArrayList(1);
			}

			this.invisibleAnnotations.add(annotation);
		}

		return annotation;
	}
}
