package miteren;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Type;
import org.objectweb.asm.TypePath;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.analysis.Analyzer;
import org.objectweb.asm.tree.analysis.AnalyzerException;
import org.objectweb.asm.tree.analysis.BasicInterpreter;
import org.objectweb.asm.tree.analysis.BasicValue;

/**
 * Hands project visitor events to the class-file library's writer, the reverse of
 * ClassReaderAdapter. The writer is made at visit: it computes max stack and locals, and for class
 * files of version 50 (Java 6) and later the stack map frames too, since edits may have made the
 * recorded ones wrong.
 */
public final class ClassWriterAdapter extends ClassVisitorBase {

	private ClassWriter writer;

	public byte[] toByteArray() {
		return writer.toByteArray();
	}

	static TypePath path(AnnotationPath path) {
		return path == null ? null : TypePath.fromString(path.toString());
	}

	static Object value(Object value) {
		if (value instanceof TypeConstant) {
			return Type.getType(((TypeConstant) value).descriptor);
		}
		if (value instanceof MemberRef) {
			MemberRef ref = (MemberRef) value;
			return new Handle(ref.opcode, ref.owner, ref.name, ref.desc, ref.isInterface);
		}
		return value;
	}

	static AnnotationVisitorBase annotation(AnnotationVisitor visitor) {
		return visitor == null ? null : new Annotation(visitor);
	}

	@Override
	public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
		writer = new Writer((version & 0xFFFF) >= 50 ? ClassWriter.COMPUTE_FRAMES : ClassWriter.COMPUTE_MAXS);
		writer.visit(version, access, name, signature, superName, interfaces);
	}

	@Override
	public void visitSource(String source, String debug) {
		writer.visitSource(source, debug);
	}

	@Override
	public void visitOuterClass(String owner, String name, String desc) {
		writer.visitOuterClass(owner, name, desc);
	}

	@Override
	public AnnotationVisitorBase visitAnnotation(String desc, boolean visible) {
		return annotation(writer.visitAnnotation(desc, visible));
	}

	@Override
	public AnnotationVisitorBase visitTypeAnnotation(int typeRef, AnnotationPath typePath, String desc, boolean visible) {
		return annotation(writer.visitTypeAnnotation(typeRef, path(typePath), desc, visible));
	}

	@Override
	public void visitAttribute(RawAttribute attribute) {
		writer.visitAttribute(attribute.attribute);
	}

	@Override
	public void visitInnerClass(String name, String outerName, String innerName, int access) {
		writer.visitInnerClass(name, outerName, innerName, access);
	}

	@Override
	public FieldVisitorBase visitField(int access, String name, String desc, String signature, Object value) {
		return new Field(writer.visitField(access, name, desc, signature, value));
	}

	@Override
	public MethodVisitorBase visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
		return new Method(writer.visitMethod(access, name, desc, signature, exceptions));
	}

	@Override
	public void visitEnd() {
		writer.visitEnd();
	}

	/**
	 * Fills info.frames with the frame before each instruction, by the class-file library's data-flow
	 * analysis; unreachable instructions keep null. The stack is given room for two slots per
	 * instruction, more than any code can use. It is here, not in AsmUtil, which runs before the
	 * game's libraries are on the class path and so names no class of the library.
	 */
	public static void analyzeFrames(MethodFrameInfo info, MethodInfo method) {
		MethodNode node = new MethodNode(method.access, method.name, method.desc, null, null);
		Helpers.acceptMethod(method, new Method(node));
		node.maxStack = 2 * method.instructions.size + 2;
		node.maxLocals = (method.access & 8) == 0 ? 1 : 0;
		for (Object type : NameMapper.argumentTypes(method.desc)) {
			node.maxLocals += NameMapper.typeSize((String) type);
		}
		for (AbstractNode insn = method.instructions.head; insn != null; insn = insn.next) {
			if (insn instanceof VarInsn) {
				// LLOAD, DLOAD, LSTORE and DSTORE take two slots.
				int op = insn.opcode;
				node.maxLocals = Math.max(node.maxLocals, ((VarInsn) insn).var + (op == 22 || op == 24 || op == 55 || op == 57 ? 2 : 1));
			} else if (insn instanceof IincInsn) {
				node.maxLocals = Math.max(node.maxLocals, ((IincInsn) insn).var + 1);
			}
		}
		String owner = (method.access & 8) == 0 ? (String) info.frames[0].locals[0] : "java/lang/Object";
		org.objectweb.asm.tree.analysis.Frame[] frames;
		try {
			frames = new Analyzer(new BasicInterpreter()).analyze(owner, node);
		} catch (AnalyzerException e) {
			throw new RuntimeException(e);
		}
		for (int i = 0; i < frames.length; ++i) {
			org.objectweb.asm.tree.analysis.Frame frame = frames[i];
			if (frame == null) continue;
			Object[] locals = new Object[frame.getLocals()];
			for (int j = 0; j < locals.length; ++j) {
				Type type = ((BasicValue) frame.getLocal(j)).getType();
				locals[j] = type == null ? (Object) 0 : type.getDescriptor();
			}
			List<Object> stack = new ArrayList<Object>();
			for (int j = 0; j < frame.getStackSize(); ++j) {
				BasicValue value = (BasicValue) frame.getStack(j);
				stack.add(value.getType().getDescriptor());
				if (value.getSize() == 2) stack.add(0);
			}
			info.frames[i] = new Frame(locals, stack.toArray());
		}
	}

	/**
	 * Finds common super classes from the class files the context class loader holds, read as
	 * resources: the class being written may be defined by a loader that is transforming it, so
	 * nothing is loaded. A class it cannot find counts as a direct subclass of Object.
	 */
	static final class Writer extends ClassWriter {

		Writer(int flags) {
			super(flags);
		}

		/**
		 * The class file's header; one newer than Java 8, as the runtime's own classes may be, is
		 * read as Java 8, which the library reads and which has the same header.
		 */
		private static ClassReader header(String name) {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			try (InputStream in = (loader != null ? loader : Writer.class.getClassLoader()).getResourceAsStream(name + ".class")) {
				if (in == null) return null;
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				byte[] bytes = out.toByteArray();
				if (bytes[6] != 0 || bytes[7] > 52) {
					bytes[6] = 0;
					bytes[7] = 52;
				}
				return new ClassReader(bytes);
			} catch (IOException e) {
				return null;
			}
		}

		private static Set<String> supertypes(String name, Set<String> into) {
			if (name != null && into.add(name)) {
				ClassReader header = header(name);
				if (header != null) {
					supertypes(header.getSuperName(), into);
					for (String itf : header.getInterfaces()) {
						supertypes(itf, into);
					}
				}
			}
			return into;
		}

		@Override
		protected String getCommonSuperClass(String type1, String type2) {
			Set<String> of2 = supertypes(type2, new HashSet<String>());
			if (of2.contains(type1)) return type1;
			if (supertypes(type1, new HashSet<String>()).contains(type2)) return type2;
			for (ClassReader header = header(type1); header != null && header.getSuperName() != null; header = header(header.getSuperName())) {
				if (of2.contains(header.getSuperName())) return header.getSuperName();
			}
			return "java/lang/Object";
		}
	}

	static final class Annotation extends AnnotationVisitorBase {

		private final AnnotationVisitor target;

		Annotation(AnnotationVisitor target) {
			super(393216);
			this.target = target;
		}

		@Override
		public void visitValue(String name, Object value) {
			target.visit(name, value(value));
		}

		@Override
		public void visitInnerClass(String name, String desc, String value) {
			target.visitEnum(name, desc, value);
		}

		@Override
		public AnnotationVisitorBase visitMethod(String name, String desc) {
			return annotation(target.visitAnnotation(name, desc));
		}

		@Override
		public AnnotationVisitorBase visitField(String name) {
			return annotation(target.visitArray(name));
		}

		@Override
		public void visitEnd() {
			target.visitEnd();
		}
	}

	static final class Field extends FieldVisitorBase {

		private final FieldVisitor target;

		Field(FieldVisitor target) {
			this.target = target;
		}

		@Override
		public AnnotationVisitorBase visitAnnotation(String desc, boolean visible) {
			return annotation(target.visitAnnotation(desc, visible));
		}

		@Override
		public AnnotationVisitorBase visitTypeAnnotation(int typeRef, AnnotationPath typePath, String desc, boolean visible) {
			return annotation(target.visitTypeAnnotation(typeRef, path(typePath), desc, visible));
		}

		@Override
		public void visitAttribute(RawAttribute attribute) {
			target.visitAttribute(attribute.attribute);
		}

		@Override
		public void visitEnd() {
			target.visitEnd();
		}
	}

	/**
	 * Also the way into the library's other method visitors, such as its tree and analysis.
	 */
	static final class Method extends MethodVisitorBase {

		private final MethodVisitor target;
		private final Map<CodeLabel, Label> labels = new HashMap<CodeLabel, Label>();

		Method(MethodVisitor target) {
			super(393216);
			this.target = target;
		}

		private Label label(CodeLabel label) {
			Label result = labels.get(label);
			if (result == null) labels.put(label, result = new Label());
			return result;
		}

		private Label[] labels(CodeLabel[] labels) {
			Label[] result = new Label[labels.length];
			for (int i = 0; i < labels.length; ++i) {
				result[i] = label(labels[i]);
			}
			return result;
		}

		private Object[] values(int count, Object[] values) {
			if (values == null) return null;
			Object[] result = new Object[count];
			for (int i = 0; i < count; ++i) {
				result[i] = values[i] instanceof CodeLabel ? label((CodeLabel) values[i]) : value(values[i]);
			}
			return result;
		}

		@Override
		public void visitParameter(String name, int access) {
			target.visitParameter(name, access);
		}

		@Override
		public AnnotationVisitorBase visitAnnotationDefault() {
			return annotation(target.visitAnnotationDefault());
		}

		@Override
		public AnnotationVisitorBase visitAnnotation(String desc, boolean visible) {
			return annotation(target.visitAnnotation(desc, visible));
		}

		@Override
		public AnnotationVisitorBase visitTypeAnnotation(int typeRef, AnnotationPath typePath, String desc, boolean visible) {
			return annotation(target.visitTypeAnnotation(typeRef, path(typePath), desc, visible));
		}

		@Override
		public AnnotationVisitorBase visitParameterAnnotation(int parameter, String desc, boolean visible) {
			return annotation(target.visitParameterAnnotation(parameter, desc, visible));
		}

		@Override
		public void visitAttribute(RawAttribute attribute) {
			target.visitAttribute(attribute.attribute);
		}

		@Override
		public void visitCode() {
			target.visitCode();
		}

		@Override
		public void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack) {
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
		public void visitInvokeDynamicInsn(String name, String desc, MemberRef bsm, Object... bsmArgs) {
			target.visitInvokeDynamicInsn(name, desc, (Handle) value(bsm), values(bsmArgs.length, bsmArgs));
		}

		@Override
		public void visitJumpInsn(int opcode, CodeLabel label) {
			target.visitJumpInsn(opcode, label(label));
		}

		@Override
		public void visitLabel(CodeLabel label) {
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
		public void visitTableSwitchInsn(int min, int max, CodeLabel dflt, CodeLabel... labels) {
			target.visitTableSwitchInsn(min, max, label(dflt), labels(labels));
		}

		@Override
		public void visitLookupSwitchInsn(CodeLabel dflt, int[] keys, CodeLabel[] labels) {
			target.visitLookupSwitchInsn(label(dflt), keys, labels(labels));
		}

		@Override
		public void visitMultiANewArrayInsn(String desc, int dims) {
			target.visitMultiANewArrayInsn(desc, dims);
		}

		@Override
		public AnnotationVisitorBase visitInsnAnnotation(int typeRef, AnnotationPath typePath, String desc, boolean visible) {
			return annotation(target.visitInsnAnnotation(typeRef, path(typePath), desc, visible));
		}

		@Override
		public void visitTryCatchBlock(CodeLabel start, CodeLabel end, CodeLabel handler, String type) {
			target.visitTryCatchBlock(label(start), label(end), label(handler), type);
		}

		@Override
		public AnnotationVisitorBase visitTryCatchAnnotation(int typeRef, AnnotationPath typePath, String desc, boolean visible) {
			return annotation(target.visitTryCatchAnnotation(typeRef, path(typePath), desc, visible));
		}

		@Override
		public void visitLocalVariable(String name, String desc, String signature, CodeLabel start, CodeLabel end, int index) {
			target.visitLocalVariable(name, desc, signature, label(start), label(end), index);
		}

		@Override
		public AnnotationVisitorBase visitLocalVariableAnnotation(int typeRef, AnnotationPath typePath, CodeLabel[] start, CodeLabel[] end, int[] index,
				String desc, boolean visible) {
			return annotation(target.visitLocalVariableAnnotation(typeRef, path(typePath), labels(start), labels(end), index, desc, visible));
		}

		@Override
		public void visitLineNumber(int line, CodeLabel start) {
			target.visitLineNumber(line, label(start));
		}

		@Override
		public void visitMaxStackInfo(int maxStack, int maxLocals) {
			target.visitMaxs(maxStack, maxLocals);
		}

		@Override
		public void visitEnd() {
			target.visitEnd();
		}
	}
}
