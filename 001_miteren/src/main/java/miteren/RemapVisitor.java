package miteren;

final class RemapVisitor extends FieldVisitorBase {
	private RemapContext mapping;

	public RemapVisitor(RemapContext mapping, FieldVisitorBase delegate) {
		// 393216 is the ASM6 API level.
		super(393216, delegate);
		this.mapping = mapping;
	}

	@Override
	public final ChainedVisitor visitAnnotation(String desc, boolean visible) {
		// Annotation descriptors are remapped before they reach the next visitor.
		return super.visitAnnotation(mapping.remapper.mapDesc(desc), visible);
	}
}
