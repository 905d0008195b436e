/*
 * Field visitor wrapper that passes each annotation on with its descriptor translated through
 * mapping.remapper; 393216 is the ASM6 API level.
 */
package miteren;

final class RemappingFieldVisitor extends FieldVisitorBase {
	private RemapContext mapping;

	public RemappingFieldVisitor(RemapContext mapping, FieldVisitorBase delegate) {
		super(393216, delegate);
		this.mapping = mapping;
	}

	@Override
	public final AnnotationVisitorBase visitAnnotation(String desc, boolean visible) {
		return super.visitAnnotation(mapping.remapper.mapDesc(desc), visible);
	}
}
