package miteren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Method node: records every visitor event into public fields, the instructions into a linked
 * InsnList. Each label becomes one LabelRef, kept in the label's payload.
 */
public class MethodInfo extends MethodVisitorBase {
	public int access;
	public String name;
	public String desc;
	public String signature;
	public List exceptions;
	public List parameters;
	public List visibleAnnotations;
	public List invisibleAnnotations;
	public List visibleTypeAnnotations;
	public List invisibleTypeAnnotations;
	public List attrs;
	/**
	 * The annotation default value, set through the OwnedList visitAnnotationDefault records into.
	 */
	public Object lastAdded;
	public List[] visibleParameterAnnotations;
	public List[] invisibleParameterAnnotations;
	public InsnList instructions = new InsnList();
	public List tryCatchBlocks = new ArrayList();
	public int maxStack;
	public int maxLocals;
	public List localVariables = new ArrayList();
	public List visibleLocalVariableAnnotations;
	public List invisibleLocalVariableAnnotations;
	/**
	 * The last analysis NameMapper.updateMethod applied; null until then and after an edit.
	 */
	public MethodFrameInfo frames;

	public MethodInfo(int access, String name, String desc, String signature, String[] exceptions) {
		super(393216);
		this.access = access;
		this.name = name;
		this.desc = desc;
		this.signature = signature;
		this.exceptions = new ArrayList(exceptions == null ? new ArrayList() : Arrays.asList(exceptions));
	}

	/**
	 * The LabelRef of a label, made on first use.
	 */
	protected LabelRef labelRef(CodeLabel label) {
		if (!(label.payload instanceof LabelRef)) {
			label.payload = new LabelRef();
		}
		return (LabelRef) label.payload;
	}

	private LabelRef[] labelRefs(CodeLabel[] labels) {
		LabelRef[] refs = new LabelRef[labels.length];
		for (int i = 0; i < labels.length; ++i) {
			refs[i] = labelRef(labels[i]);
		}
		return refs;
	}

	private List frameTypes(int count, Object[] types) {
		List list = new ArrayList(count);
		for (int i = 0; i < count; ++i) {
			Object type = types == null ? null : types[i];
			list.add(type instanceof CodeLabel ? labelRef((CodeLabel) type) : type);
		}
		return list;
	}

	private static List add(List list, Object element) {
		if (list == null) list = new ArrayList(1);
		list.add(element);
		return list;
	}

	@Override
	public void visitParameter(String name, int access) {
		parameters = add(parameters, new ParameterNode(name, access));
	}

	@Override
	public AnnotationVisitorBase visitAnnotationDefault() {
		return new AnnotationValueList(new OwnedList(this));
	}

	@Override
	public AnnotationVisitorBase visitAnnotation(String desc, boolean visible) {
		AnnotationValueList annotation = new AnnotationValueList(desc);
		if (visible) visibleAnnotations = add(visibleAnnotations, annotation);
		else invisibleAnnotations = add(invisibleAnnotations, annotation);
		return annotation;
	}

	@Override
	public AnnotationVisitorBase visitTypeAnnotation(int typeRef, AnnotationPath typePath, String desc, boolean visible) {
		TypeAnnotation annotation = new TypeAnnotation(typeRef, typePath, desc);
		if (visible) visibleTypeAnnotations = add(visibleTypeAnnotations, annotation);
		else invisibleTypeAnnotations = add(invisibleTypeAnnotations, annotation);
		return annotation;
	}

	@Override
	public AnnotationVisitorBase visitParameterAnnotation(int parameter, String desc, boolean visible) {
		AnnotationValueList annotation = new AnnotationValueList(desc);
		List[] lists = visible ? visibleParameterAnnotations : invisibleParameterAnnotations;
		if (lists == null) {
			lists = new List[NameMapper.argumentTypes(this.desc).size()];
			if (visible) visibleParameterAnnotations = lists;
			else invisibleParameterAnnotations = lists;
		}
		lists[parameter] = add(lists[parameter], annotation);
		return annotation;
	}

	@Override
	public void visitAttribute(RawAttribute attr) {
		attrs = add(attrs, attr);
	}

	@Override
	public void visitCode() {
	}

	@Override
	public void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack) {
		Helpers.appendInsn(instructions, new FrameNode(type, frameTypes(nLocal, local), frameTypes(nStack, stack)));
	}

	@Override
	public void visitInsn(int opcode) {
		Helpers.appendInsn(instructions, new Insn(opcode));
	}

	@Override
	public void visitIntInsn(int opcode, int operand) {
		Helpers.appendInsn(instructions, new IntInsn(opcode, operand));
	}

	@Override
	public void visitVarInsn(int opcode, int var) {
		Helpers.appendInsn(instructions, new VarInsn(opcode, var));
	}

	@Override
	public void visitTypeInsn(int opcode, String type) {
		Helpers.appendInsn(instructions, new TypeInsn(opcode, type));
	}

	@Override
	public void visitFieldInsn(int opcode, String owner, String name, String desc) {
		Helpers.appendInsn(instructions, new FieldInsn(opcode, owner, name, desc));
	}

	@Override
	public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {
		Helpers.appendInsn(instructions, new MethodInsn(opcode, owner, name, desc, itf));
	}

	@Override
	public void visitInvokeDynamicInsn(String name, String desc, MemberRef bsm, Object... bsmArgs) {
		Helpers.appendInsn(instructions, new InvokeDynamicInsn(name, desc, bsm, bsmArgs));
	}

	@Override
	public void visitJumpInsn(int opcode, CodeLabel label) {
		Helpers.appendInsn(instructions, new JumpInsn(opcode, labelRef(label)));
	}

	@Override
	public void visitLabel(CodeLabel label) {
		Helpers.appendInsn(instructions, labelRef(label));
	}

	@Override
	public void visitLdcInsn(Object cst) {
		Helpers.appendInsn(instructions, new LdcInsn(cst));
	}

	@Override
	public void visitIincInsn(int var, int increment) {
		Helpers.appendInsn(instructions, new IincInsn(var, increment));
	}

	@Override
	public void visitTableSwitchInsn(int min, int max, CodeLabel dflt, CodeLabel... labels) {
		Helpers.appendInsn(instructions, new TableSwitchNode(min, max, labelRef(dflt), labelRefs(labels)));
	}

	@Override
	public void visitLookupSwitchInsn(CodeLabel dflt, int[] keys, CodeLabel[] labels) {
		Helpers.appendInsn(instructions, new LookupSwitchNode(labelRef(dflt), keys, labelRefs(labels)));
	}

	@Override
	public void visitMultiANewArrayInsn(String desc, int dims) {
		Helpers.appendInsn(instructions, new MultiANewArrayInsn(desc, dims));
	}

	/**
	 * Goes to the last real instruction, skipping labels, frames and line numbers.
	 */
	@Override
	public AnnotationVisitorBase visitInsnAnnotation(int typeRef, AnnotationPath typePath, String desc, boolean visible) {
		AbstractNode insn = instructions.tail;
		while (insn.opcode == -1) {
			insn = insn.prev;
		}
		TypeAnnotation annotation = new TypeAnnotation(typeRef, typePath, desc);
		if (visible) insn.visibleTypeAnnotations = add(insn.visibleTypeAnnotations, annotation);
		else insn.invisibleTypeAnnotations = add(insn.invisibleTypeAnnotations, annotation);
		return annotation;
	}

	@Override
	public void visitTryCatchBlock(CodeLabel start, CodeLabel end, CodeLabel handler, String type) {
		tryCatchBlocks.add(new TryCatchBlockNode(labelRef(start), labelRef(end), labelRef(handler), type));
	}

	/**
	 * Bits 8 to 23 of the type reference give the try-catch block.
	 */
	@Override
	public AnnotationVisitorBase visitTryCatchAnnotation(int typeRef, AnnotationPath typePath, String desc, boolean visible) {
		TryCatchBlockNode block = (TryCatchBlockNode) tryCatchBlocks.get((typeRef & 0x00FFFF00) >> 8);
		TypeAnnotation annotation = new TypeAnnotation(typeRef, typePath, desc);
		if (visible) block.visibleTypeAnnotations = add(block.visibleTypeAnnotations, annotation);
		else block.invisibleTypeAnnotations = add(block.invisibleTypeAnnotations, annotation);
		return annotation;
	}

	@Override
	public void visitLocalVariable(String name, String desc, String signature, CodeLabel start, CodeLabel end, int index) {
		localVariables = add(localVariables, new LocalVariableNode(name, desc, signature, labelRef(start), labelRef(end), index));
	}

	@Override
	public AnnotationVisitorBase visitLocalVariableAnnotation(int typeRef, AnnotationPath typePath, CodeLabel[] start, CodeLabel[] end, int[] index,
			String desc, boolean visible) {
		LocalVariableAnnotation annotation = new LocalVariableAnnotation(typeRef, typePath, labelRefs(start), labelRefs(end), index, desc);
		if (visible) visibleLocalVariableAnnotations = add(visibleLocalVariableAnnotations, annotation);
		else invisibleLocalVariableAnnotations = add(invisibleLocalVariableAnnotations, annotation);
		return annotation;
	}

	@Override
	public void visitLineNumber(int line, CodeLabel start) {
		Helpers.appendInsn(instructions, new LineNumberNode(line, labelRef(start)));
	}

	@Override
	public void visitMaxStackInfo(int maxStack, int maxLocals) {
		this.maxStack = maxStack;
		this.maxLocals = maxLocals;
	}

	@Override
	public void visitEnd() {
	}
}
