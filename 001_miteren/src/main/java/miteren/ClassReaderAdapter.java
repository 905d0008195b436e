package miteren;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.TypePath;

/**
 * Hands the events of the class-file library's reader to a project visitor. Labels become
 * CodeLabel (kept in the label's info), types TypeConstant, handles MemberRef, type paths
 * AnnotationPath and attributes RawAttribute.
 */
public final class ClassReaderAdapter extends ClassVisitor {

	private final ClassVisitorBase target;

	public ClassReaderAdapter(ClassVisitorBase target) {
		super(Opcodes.ASM5);
		this.target = target;
	}

	static CodeLabel label(Label label) {
		if (!(label.info instanceof CodeLabel)) {
			label.info = new CodeLabel();
		}
		return (CodeLabel) label.info;
	}

	static CodeLabel[] labels(Label[] labels) {
		CodeLabel[] result = new CodeLabel[labels.length];
		for (int i = 0; i < labels.length; ++i) {
			result[i] = label(labels[i]);
		}
		return result;
	}

	static AnnotationPath path(TypePath path) {
		if (path == null) return null;
		int length = path.getLength();
		byte[] data = new byte[1 + 2 * length];
		data[0] = (byte) length;
		for (int i = 0; i < length; ++i) {
			data[1 + 2 * i] = (byte) path.getStep(i);
			data[2 + 2 * i] = (byte) path.getStepArgument(i);
		}
		return new AnnotationPath(data, 0);
	}

	static Object value(Object value) {
		if (value instanceof Type) {
			return new TypeConstant(((Type) value).getSort(), ((Type) value).getDescriptor());
		}
		if (value instanceof Handle) {
			Handle handle = (Handle) value;
			return new MemberRef(handle.getTag(), handle.getOwner(), handle.getName(), handle.getDesc(), handle.isInterface());
		}
		return value;
	}

	static Object[] values(int count, Object[] values) {
		if (values == null) return null;
		Object[] result = new Object[count];
		for (int i = 0; i < count; ++i) {
			result[i] = values[i] instanceof Label ? label((Label) values[i]) : value(values[i]);
		}
		return result;
	}

	static AnnotationVisitor annotation(AnnotationVisitorBase visitor) {
		return visitor == null ? null : new Annotation(visitor);
	}

	@Override
	public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
		target.visit(version, access, name, signature, superName, interfaces);
	}

	@Override
	public void visitSource(String source, String debug) {
		target.visitSource(source, debug);
	}

	@Override
	public void visitOuterClass(String owner, String name, String desc) {
		target.visitOuterClass(owner, name, desc);
	}

	@Override
	public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
		return annotation(target.visitAnnotation(desc, visible));
	}

	@Override
	public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String desc, boolean visible) {
		return annotation(target.visitTypeAnnotation(typeRef, path(typePath), desc, visible));
	}

	@Override
	public void visitAttribute(Attribute attribute) {
		target.visitAttribute(new RawAttribute(attribute));
	}

	@Override
	public void visitInnerClass(String name, String outerName, String innerName, int access) {
		target.visitInnerClass(name, outerName, innerName, access);
	}

	@Override
	public FieldVisitor visitField(int access, String name, String desc, String signature, Object value) {
		FieldVisitorBase visitor = target.visitField(access, name, desc, signature, value);
		return visitor == null ? null : new Field(visitor);
	}

	@Override
	public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
		MethodVisitorBase visitor = target.visitMethod(access, name, desc, signature, exceptions);
		return visitor == null ? null : new Method(visitor);
	}

	@Override
	public void visitEnd() {
		target.visitEnd();
	}

	static final class Annotation extends AnnotationVisitor {

		private final AnnotationVisitorBase target;

		Annotation(AnnotationVisitorBase target) {
			super(Opcodes.ASM5);
			this.target = target;
		}

		@Override
		public void visit(String name, Object value) {
			target.visitValue(name, value(value));
		}

		@Override
		public void visitEnum(String name, String desc, String value) {
			target.visitInnerClass(name, desc, value);
		}

		@Override
		public AnnotationVisitor visitAnnotation(String name, String desc) {
			return annotation(target.visitMethod(name, desc));
		}

		@Override
		public AnnotationVisitor visitArray(String name) {
			return annotation(target.visitField(name));
		}

		@Override
		public void visitEnd() {
			target.visitEnd();
		}
	}

	static final class Field extends FieldVisitor {

		private final FieldVisitorBase target;

		Field(FieldVisitorBase target) {
			super(Opcodes.ASM5);
			this.target = target;
		}

		@Override
		public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
			return annotation(target.visitAnnotation(desc, visible));
		}

		@Override
		public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String desc, boolean visible) {
			return annotation(target.visitTypeAnnotation(typeRef, path(typePath), desc, visible));
		}

		@Override
		public void visitAttribute(Attribute attribute) {
			target.visitAttribute(new RawAttribute(attribute));
		}

		@Override
		public void visitEnd() {
			target.visitEnd();
		}
	}

	static final class Method extends MethodVisitor {

		private final MethodVisitorBase target;

		Method(MethodVisitorBase target) {
			super(Opcodes.ASM5);
			this.target = target;
		}

		@Override
		public void visitParameter(String name, int access) {
			target.visitParameter(name, access);
		}

		@Override
		public AnnotationVisitor visitAnnotationDefault() {
			return annotation(target.visitAnnotationDefault());
		}

		@Override
		public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
			return annotation(target.visitAnnotation(desc, visible));
		}

		@Override
		public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String desc, boolean visible) {
			return annotation(target.visitTypeAnnotation(typeRef, path(typePath), desc, visible));
		}

		@Override
		public AnnotationVisitor visitParameterAnnotation(int parameter, String desc, boolean visible) {
			return annotation(target.visitParameterAnnotation(parameter, desc, visible));
		}

		@Override
		public void visitAttribute(Attribute attribute) {
			target.visitAttribute(new RawAttribute(attribute));
		}

		@Override
		public void visitCode() {
			target.visitCode();
		}

		@Override
		public void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack) {
			// The reader reuses its arrays, so the labels are turned into CodeLabel in copies.
			target.visitFrame(type, nLocal, values(nLocal, local), nStack, values(nStack, stack));
		}

		@Override
		public void visitInsn(int opcode) {
			target.visitInsn(opcode);
		}

		@Override
		public void visitIntInsn(int opcode, int operand) {
			target.visitIntInsn(opcode, operand);
		}

		@Override
		public void visitVarInsn(int opcode, int var) {
			target.visitVarInsn(opcode, var);
		}

		@Override
		public void visitTypeInsn(int opcode, String type) {
			target.visitTypeInsn(opcode, type);
		}

		@Override
		public void visitFieldInsn(int opcode, String owner, String name, String desc) {
			target.visitFieldInsn(opcode, owner, name, desc);
		}

		@Override
		public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {
			target.visitMethodInsn(opcode, owner, name, desc, itf);
		}

		@Override
		public void visitInvokeDynamicInsn(String name, String desc, Handle bsm, Object... bsmArgs) {
			target.visitInvokeDynamicInsn(name, desc, (MemberRef) value(bsm), values(bsmArgs.length, bsmArgs));
		}

		@Override
		public void visitJumpInsn(int opcode, Label label) {
			target.visitJumpInsn(opcode, label(label));
		}

		@Override
		public void visitLabel(Label label) {
			target.visitLabel(label(label));
		}

		@Override
		public void visitLdcInsn(Object cst) {
			target.visitLdcInsn(value(cst));
		}

		@Override
		public void visitIincInsn(int var, int increment) {
			target.visitIincInsn(var, increment);
		}

		@Override
		public void visitTableSwitchInsn(int min, int max, Label dflt, Label... labels) {
			target.visitTableSwitchInsn(min, max, label(dflt), labels(labels));
		}

		@Override
		public void visitLookupSwitchInsn(Label dflt, int[] keys, Label[] labels) {
			target.visitLookupSwitchInsn(label(dflt), keys, labels(labels));
		}

		@Override
		public void visitMultiANewArrayInsn(String desc, int dims) {
			target.visitMultiANewArrayInsn(desc, dims);
		}

		@Override
		public AnnotationVisitor visitInsnAnnotation(int typeRef, TypePath typePath, String desc, boolean visible) {
			return annotation(target.visitInsnAnnotation(typeRef, path(typePath), desc, visible));
		}

		@Override
		public void visitTryCatchBlock(Label start, Label end, Label handler, String type) {
			target.visitTryCatchBlock(label(start), label(end), label(handler), type);
		}

		@Override
		public AnnotationVisitor visitTryCatchAnnotation(int typeRef, TypePath typePath, String desc, boolean visible) {
			return annotation(target.visitTryCatchAnnotation(typeRef, path(typePath), desc, visible));
		}

		@Override
		public void visitLocalVariable(String name, String desc, String signature, Label start, Label end, int index) {
			target.visitLocalVariable(name, desc, signature, label(start), label(end), index);
		}

		@Override
		public AnnotationVisitor visitLocalVariableAnnotation(int typeRef, TypePath typePath, Label[] start, Label[] end, int[] index,
				String desc, boolean visible) {
			return annotation(target.visitLocalVariableAnnotation(typeRef, path(typePath), labels(start), labels(end), index, desc, visible));
		}

		@Override
		public void visitLineNumber(int line, Label start) {
			target.visitLineNumber(line, label(start));
		}

		@Override
		public void visitMaxs(int maxStack, int maxLocals) {
			target.visitMaxStackInfo(maxStack, maxLocals);
		}

		@Override
		public void visitEnd() {
			target.visitEnd();
		}
	}
}
