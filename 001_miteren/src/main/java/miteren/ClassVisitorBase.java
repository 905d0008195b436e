package miteren;

/**
 * Base class visitor that forwards every call to nextVisitor; with none, calls do nothing and
 * nested visits return null.
 */
public abstract class ClassVisitorBase {

	public ClassVisitorBase nextVisitor;

	public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
		if (nextVisitor != null) nextVisitor.visit(version, access, name, signature, superName, interfaces);
	}

	public void visitSource(String source, String debug) {
		if (nextVisitor != null) nextVisitor.visitSource(source, debug);
	}

	/**
	 * The module of the class; the class-file reader gives none.
	 */
	public ModuleVisitorBase visitModule(String name, int access, String version) {
		return nextVisitor != null ? nextVisitor.visitModule(name, access, version) : null;
	}

	public void visitOuterClass(String owner, String name, String desc) {
		if (nextVisitor != null) nextVisitor.visitOuterClass(owner, name, desc);
	}

	public AnnotationVisitorBase visitAnnotation(String desc, boolean visible) {
		return nextVisitor != null ? nextVisitor.visitAnnotation(desc, visible) : null;
	}

	public AnnotationVisitorBase visitTypeAnnotation(int typeRef, AnnotationPath typePath, String desc, boolean visible) {
		return nextVisitor != null ? nextVisitor.visitTypeAnnotation(typeRef, typePath, desc, visible) : null;
	}

	public void visitAttribute(RawAttribute attribute) {
		if (nextVisitor != null) nextVisitor.visitAttribute(attribute);
	}

	public void visitInnerClass(String name, String outerName, String innerName, int access) {
		if (nextVisitor != null) nextVisitor.visitInnerClass(name, outerName, innerName, access);
	}

	public FieldVisitorBase visitField(int access, String name, String desc, String signature, Object value) {
		return nextVisitor != null ? nextVisitor.visitField(access, name, desc, signature, value) : null;
	}

	public MethodVisitorBase visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
		return nextVisitor != null ? nextVisitor.visitMethod(access, name, desc, signature, exceptions) : null;
	}

	public void visitEnd() {
		if (nextVisitor != null) nextVisitor.visitEnd();
	}
}
