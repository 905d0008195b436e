package miteren;

import org.objectweb.asm.util.CheckAnnotationAdapter;

/**
 * Checks each event by the class-file library's annotation check before it reaches the visitor,
 * which may be null; nested annotations and arrays are checked too.
 */
final class CheckedAnnotationVisitor extends AnnotationVisitorBase {

	CheckedAnnotationVisitor(AnnotationVisitorBase visitor) {
		super(393216, ClassWriterAdapter.annotation(new CheckAnnotationAdapter(ClassReaderAdapter.annotation(visitor))));
	}
}
