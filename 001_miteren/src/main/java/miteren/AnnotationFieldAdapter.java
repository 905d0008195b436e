package miteren;

/**
 * Field visitor of ClassWriterContext for static final fields, whose header it holds back in
 * fieldInfo. At the end of the field the ObjectHolder rule of ReplacementNames decides whether the
 * field loses its final flag; the field is then replayed to the context's next visitor.
 */
final class AnnotationFieldAdapter extends FieldVisitorBase {

	private final ClassWriterContext context;
	private final FieldInfo fieldInfo;

	AnnotationFieldAdapter(ClassWriterContext context, FieldInfo fieldInfo) {
		this.context = context;
		this.fieldInfo = fieldInfo;
	}

	@Override
	public final AnnotationVisitorBase visitAnnotation(String desc, boolean visible) {
		return fieldInfo.visitAnnotation(desc, visible);
	}

	@Override
	public final AnnotationVisitorBase visitTypeAnnotation(int typeRef, AnnotationPath typePath, String desc, boolean visible) {
		return fieldInfo.visitTypeAnnotation(typeRef, typePath, desc, visible);
	}

	@Override
	public final void visitAttribute(RawAttribute attribute) {
		fieldInfo.visitAttribute(attribute);
	}

	@Override
	public final void visitEnd() {
		FieldInfo field = fieldInfo;
		boolean marked = Helpers.hasMarker(field.visibleAnnotations);
		// With the class marker, public fields lacking a field marker lose ACC_FINAL (0x10) and get
		// hookDescriptor; without it, fields carrying the marker lose ACC_FINAL.
		if (context.objectHolderSeen && (field.access & 1) != 0 && !marked || !context.objectHolderSeen && marked) {
			field.access &= ~0x10;
			if (context.objectHolderSeen) {
				field.visitAnnotation(ReplacementNames.hookDescriptor, true);
			}
			context.remapped = true;
		}
		Helpers.acceptField(field, context.nextVisitor);
		field.visibleTypeAnnotations = field.invisibleTypeAnnotations = null;
		field.visibleAnnotations = field.invisibleAnnotations = field.attributes = null;
	}

}
