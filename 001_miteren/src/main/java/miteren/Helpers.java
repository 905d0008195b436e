package miteren;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.util.CheckFieldAdapter;

/**
 * Class-file reading and writing, and instruction and descriptor helpers.
 */
public final class Helpers {
	private Helpers() {
	}

	// Class I/O

	/**
	 * Parses the class in the buffer's remaining bytes, with expanded frames; the buffer is not
	 * moved.
	 */
	public static ClassData readClass(ByteBuffer buffer) {
		byte[] bytes = new byte[buffer.remaining()];
		buffer.duplicate().get(bytes);
		ClassData data = new ClassData();
		new ClassReader(bytes).accept(new ClassReaderAdapter(data), ClassReader.EXPAND_FRAMES);
		return data;
	}

	/**
	 * Serialises the class into a new buffer, computing max stack and frames.
	 */
	public static ByteBuffer writeClass(ClassData data, ByteBuffer buffer) {
		ClassWriterAdapter writer = new ClassWriterAdapter();
		accept(data, writer);
		return ByteBuffer.wrap(writer.toByteArray());
	}

	/**
	 * Serialises the class through the context, bound in front of the writer; it is reset and
	 * asked isValid afterwards, which releases what bind took.
	 */
	public static ByteBuffer writeClassWithContext(ClassData data, ClassWriterContext context, ByteBuffer buffer) {
		ClassWriterAdapter writer = new ClassWriterAdapter();
		AbstractCheck check = context.bind(writer);
		try {
			accept(data, check);
		} finally {
			context.reset();
			check.isValid();
		}
		return ByteBuffer.wrap(writer.toByteArray());
	}

	/**
	 * Replays the class into the visitor: header, annotations, inner classes, fields, methods.
	 */
	public static void accept(ClassData data, ClassVisitorBase visitor) {
		visitor.visit(data.version, data.access, data.name, data.signature, data.superName,
				(String[]) data.interfaces.toArray(new String[data.interfaces.size()]));
		if (data.sourceFile != null || data.sourceDebug != null) visitor.visitSource(data.sourceFile, data.sourceDebug);
		if (data.outerClass != null) visitor.visitOuterClass(data.outerClass, data.outerMethod, data.outerMethodDesc);
		for (int visible = 0; visible < 2; ++visible) {
			for (Object annotation : list(visible == 1 ? data.visibleAnnotations : data.invisibleAnnotations)) {
				acceptAnnotation((AnnotationValueList) annotation, visitor.visitAnnotation(((AnnotationValueList) annotation).name, visible == 1));
			}
			for (Object annotation : list(visible == 1 ? data.visibleTypeAnnotations : data.invisibleTypeAnnotations)) {
				TypeAnnotation type = (TypeAnnotation) annotation;
				acceptAnnotation(type, visitor.visitTypeAnnotation(type.typeRef, type.typePath, type.name, visible == 1));
			}
		}
		for (Object attribute : list(data.attributes)) {
			visitor.visitAttribute((RawAttribute) attribute);
		}
		for (Object inner : data.innerClasses) {
			InnerClassInfo entry = (InnerClassInfo) inner;
			visitor.visitInnerClass(entry.name, entry.outerName, entry.innerName, entry.access);
		}
		for (Object field : data.fields) {
			acceptField((FieldInfo) field, visitor);
		}
		for (Object method : data.methods) {
			MethodInfo m = (MethodInfo) method;
			acceptMethod(m, visitor.visitMethod(m.access, m.name, m.desc, m.signature,
					m.exceptions == null ? null : (String[]) m.exceptions.toArray(new String[m.exceptions.size()])));
		}
		visitor.visitEnd();
	}

	/**
	 * A field keeps its plain annotations in the *TypeAnnotations lists and its type annotations in
	 * the *Annotations lists.
	 */
	public static void acceptField(FieldInfo field, ClassVisitorBase visitor) {
		FieldVisitorBase fv = visitor.visitField(field.access, field.name, field.descriptor, field.signature, field.value);
		if (fv == null) return;
		for (int visible = 0; visible < 2; ++visible) {
			for (Object annotation : list(visible == 1 ? field.visibleAnnotations : field.invisibleAnnotations)) {
				acceptAnnotation((AnnotationValueList) annotation, fv.visitAnnotation(((AnnotationValueList) annotation).name, visible == 1));
			}
			for (Object annotation : list(visible == 1 ? field.visibleTypeAnnotations : field.invisibleTypeAnnotations)) {
				TypeAnnotation type = (TypeAnnotation) annotation;
				acceptAnnotation(type, fv.visitTypeAnnotation(type.typeRef, type.typePath, type.name, visible == 1));
			}
		}
		for (Object attribute : list(field.attributes)) {
			fv.visitAttribute((RawAttribute) attribute);
		}
		fv.visitEnd();
	}

	/**
	 * Replays the method; the code part only when it has instructions. Try-catch annotations get
	 * the block's current position in their type reference.
	 */
	public static void acceptMethod(MethodInfo m, MethodVisitorBase mv) {
		if (mv == null) return;
		for (Object parameter : list(m.parameters)) {
			mv.visitParameter(((ParameterNode) parameter).name, ((ParameterNode) parameter).access);
		}
		if (m.lastAdded != null) {
			AnnotationVisitorBase av = mv.visitAnnotationDefault();
			acceptValue(av, null, m.lastAdded);
			if (av != null) av.visitEnd();
		}
		for (int visible = 0; visible < 2; ++visible) {
			for (Object annotation : list(visible == 1 ? m.visibleAnnotations : m.invisibleAnnotations)) {
				acceptAnnotation((AnnotationValueList) annotation, mv.visitAnnotation(((AnnotationValueList) annotation).name, visible == 1));
			}
			for (Object annotation : list(visible == 1 ? m.visibleTypeAnnotations : m.invisibleTypeAnnotations)) {
				TypeAnnotation type = (TypeAnnotation) annotation;
				acceptAnnotation(type, mv.visitTypeAnnotation(type.typeRef, type.typePath, type.name, visible == 1));
			}
			List[] parameters = visible == 1 ? m.visibleParameterAnnotations : m.invisibleParameterAnnotations;
			for (int i = 0; parameters != null && i < parameters.length; ++i) {
				for (Object annotation : list(parameters[i])) {
					acceptAnnotation((AnnotationValueList) annotation, mv.visitParameterAnnotation(i, ((AnnotationValueList) annotation).name, visible == 1));
				}
			}
		}
		for (Object attribute : list(m.attrs)) {
			mv.visitAttribute((RawAttribute) attribute);
		}
		if (m.instructions.size > 0) {
			mv.visitCode();
			for (int i = 0; i < list(m.tryCatchBlocks).size(); ++i) {
				TryCatchBlockNode block = (TryCatchBlockNode) m.tryCatchBlocks.get(i);
				mv.visitTryCatchBlock(NameMapper.resolveLabel(block.start), NameMapper.resolveLabel(block.end),
						NameMapper.resolveLabel(block.handler), block.type);
				for (int visible = 0; visible < 2; ++visible) {
					for (Object annotation : list(visible == 1 ? block.visibleTypeAnnotations : block.invisibleTypeAnnotations)) {
						TypeAnnotation type = (TypeAnnotation) annotation;
						acceptAnnotation(type, mv.visitTryCatchAnnotation((type.typeRef & 0xFF0000FF) | (i << 8), type.typePath, type.name, visible == 1));
					}
				}
			}
			for (AbstractNode node = m.instructions.head; node != null; node = node.next) {
				node.accept(mv);
			}
			for (Object local : list(m.localVariables)) {
				LocalVariableNode variable = (LocalVariableNode) local;
				mv.visitLocalVariable(variable.name, variable.desc, variable.signature, NameMapper.resolveLabel(variable.start),
						NameMapper.resolveLabel(variable.end), variable.index);
			}
			for (int visible = 0; visible < 2; ++visible) {
				for (Object annotation : list(visible == 1 ? m.visibleLocalVariableAnnotations : m.invisibleLocalVariableAnnotations)) {
					LocalVariableAnnotation spec = (LocalVariableAnnotation) annotation;
					int[] index = new int[spec.slots.size()];
					for (int i = 0; i < index.length; ++i) {
						index[i] = (Integer) spec.slots.get(i);
					}
					acceptAnnotation(spec, mv.visitLocalVariableAnnotation(spec.typeRef, spec.typePath, labels(spec.starts), labels(spec.ends), index,
							spec.name, visible == 1));
				}
			}
			mv.visitMaxStackInfo(m.maxStack, m.maxLocals);
		}
		mv.visitEnd();
	}

	/**
	 * Replays the values; with a name set they alternate key and value.
	 */
	public static void acceptAnnotation(AnnotationValueList annotation, AnnotationVisitorBase av) {
		if (av == null) return;
		List values = list(annotation.values);
		for (int i = 0; i < values.size(); ++i) {
			String key = annotation.name != null ? (String) values.get(i++) : null;
			acceptValue(av, key, values.get(i));
		}
		av.visitEnd();
	}

	private static void acceptValue(AnnotationVisitorBase av, String key, Object value) {
		if (av == null) return;
		if (value instanceof String[]) {
			av.visitInnerClass(key, ((String[]) value)[0], ((String[]) value)[1]);
		} else if (value instanceof AnnotationValueList) {
			acceptAnnotation((AnnotationValueList) value, av.visitMethod(key, ((AnnotationValueList) value).name));
		} else if (value instanceof List) {
			AnnotationVisitorBase array = av.visitField(key);
			if (array == null) return;
			for (Object element : (List) value) {
				acceptValue(array, null, element);
			}
			array.visitEnd();
		} else {
			av.visitValue(key, value);
		}
	}

	private static List list(List list) {
		return list == null ? Collections.emptyList() : list;
	}

	private static CodeLabel[] labels(List refs) {
		CodeLabel[] labels = new CodeLabel[refs.size()];
		for (int i = 0; i < labels.length; ++i) {
			labels[i] = NameMapper.resolveLabel((LabelRef) refs.get(i));
		}
		return labels;
	}


	// Instructions and descriptors

	/**
	 * The first method of that name, or null.
	 */
	public static MethodInfo findMethod(ClassData data, String name) {
		for (Object method : data.methods) {
			if (((MethodInfo) method).name.equals(name)) return (MethodInfo) method;
		}
		return null;
	}

	/**
	 * The first field of that name, or null.
	 */
	public static FieldInfo findField(ClassData data, String name) {
		for (Object field : data.fields) {
			if (((FieldInfo) field).name.equals(name)) return (FieldInfo) field;
		}
		return null;
	}

	/**
	 * Empties the body for a new one: instructions, handlers and local variable ranges.
	 */
	public static void clearMethodBody(MethodInfo method) {
		clearInstructions(method.instructions);
		method.tryCatchBlocks.clear();
		method.localVariables = null;
		method.visibleLocalVariableAnnotations = null;
		method.invisibleLocalVariableAnnotations = null;
	}

	/**
	 * Whether the annotations, which may be null, hold GameRegistry$ObjectHolder.
	 */
	public static boolean hasMarker(List annotations) {
		for (Object annotation : list(annotations)) {
			if ("Lnet/minecraftforge/fml/common/registry/GameRegistry$ObjectHolder;".equals(((AnnotationValueList) annotation).name)) return true;
		}
		return false;
	}

	/**
	 * The call that gives a constructor cut after its super call the state the cut code fetched
	 * from the copy of owner in another class loader. In the launch's one class loader that copy
	 * is owner itself, whose statics already hold the state, so there is no call: null.
	 */
	public static AbstractNode accessorCall(MethodInfo method, String owner) {
		return null;
	}

	/**
	 * Inserts the accessor call, if there is one, at the start of the method or, without
	 * atStart, before its first return.
	 */
	public static void insertAccessor(MethodInfo method, AbstractNode call, boolean atStart) {
		if (call == null) return;
		AbstractNode at = method.instructions.head;
		while (!atStart && at != null && (at.opcode < 172 || at.opcode > 177)) {
			at = at.next;
		}
		if (at == null) appendInsn(method.instructions, call);
		else AsmUtil.insertBefore(method.instructions, at, call);
	}

	public static void appendInsn(InsnList list, AbstractNode node) {
		++list.size;
		if (list.tail == null) {
			list.head = node;
		} else {
			list.tail.next = node;
			node.prev = list.tail;
		}
		list.tail = node;
		list.cache = null;
		node.index = 0;
	}

	/**
	 * Inserts the node at the start of the list.
	 */
	public static void insertInsn(InsnList list, AbstractNode node) {
		if (list.head == null) {
			appendInsn(list, node);
		} else {
			AsmUtil.insertBefore(list, list.head, node);
		}
	}

	/**
	 * Unlinks every node; the list is then empty.
	 */
	public static void clearInstructions(InsnList list) {
		for (AbstractNode node = list.head, next; node != null; node = next) {
			next = node.next;
			node.index = -1;
			node.prev = null;
			node.next = null;
		}
		list.head = null;
		list.tail = null;
		list.size = 0;
		list.cache = null;
	}

	public static ListIterator instructionIterator(InsnList list, int index) {
		return new InsnListIterator(list, index);
	}

	/**
	 * INVOKESTATIC of "owner/name", split at the last '/'.
	 */
	public static MethodInsn createStaticCall(String target, String desc) {
		int slash = target.lastIndexOf('/');
		return new MethodInsn(184, target.substring(0, slash), target.substring(slash + 1), desc, false);
	}


	// Checks

	public static void checkNotEnded(CheckedFieldVisitor visitor) {
		if (visitor.ended) throw new IllegalStateException("Cannot call a visit method after visitEnd has been called");
	}

	/**
	 * Throws unless desc is a field descriptor, by the class-file library's field check.
	 */
	public static void checkDescriptor(String desc) {
		new CheckFieldAdapter(null).visitAnnotation(desc, false);
	}

	/**
	 * Throws unless the type reference is a field's and the path is well formed, by the class-file
	 * library's field check; "I" only stands in for the descriptor it checks too.
	 */
	public static void checkTypeReference(int typeRef, AnnotationPath typePath) {
		new CheckFieldAdapter(null).visitTypeAnnotation(typeRef, ClassWriterAdapter.path(typePath), "I", false);
	}


	// Waiting

	/**
	 * True once System.nanoTime() has reached deadline; before that it waits on the monitor, whose
	 * lock the caller holds, until notified or the deadline, and returns false.
	 */
	public static boolean waitUntil(Object monitor, long deadline) throws InterruptedException {
		long left = deadline - System.nanoTime();
		if (left <= 0) return true;
		monitor.wait(left / 1000000, (int) (left % 1000000));
		return false;
	}

}
