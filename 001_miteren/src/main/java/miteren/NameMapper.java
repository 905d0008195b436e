package miteren;

/**
 * The transform registry keyed by mapped names, and static helpers for instructions, reflection,
 * collections, GL state and math.
 */
public final class NameMapper {
	private NameMapper() {
	}

	// Transform registry and keys


	// Instruction model

	/**
	 * The label of a LabelRef, made on first use.
	 */
	public static FrameArgs resolveLabel(LabelRef ref) {
		if (ref.label == null) ref.label = new FrameArgs();
		return ref.label;
	}

	public static LabelRef remapLabel(LabelRef ref, java.util.Map labels) {
		return (LabelRef) labels.get(ref);
	}

	public static LabelRef[] remapLabels(java.util.List refs, java.util.Map labels) {
		LabelRef[] result = new LabelRef[refs.size()];
		for (int i = 0; i < result.length; ++i) {
			result[i] = (LabelRef) labels.get(refs.get(i));
		}
		return result;
	}

	/**
	 * The argument types of a method descriptor, each as a descriptor: "(I[JLa/B;)V" gives I, [J
	 * and La/B;.
	 */
	public static java.util.List<String> argumentTypes(String desc) {
		java.util.List<String> types = new java.util.ArrayList<String>();
		for (int i = 1, start = 1; desc.charAt(i) != ')'; start = i) {
			while (desc.charAt(i) == '[') ++i;
			i = desc.charAt(i) == 'L' ? desc.indexOf(';', i) + 1 : i + 1;
			types.add(desc.substring(start, i));
		}
		return types;
	}

	/**
	 * The stack or local slots of a type descriptor: 0 for V, 2 for J and D, else 1.
	 */
	public static int typeSize(String type) {
		char c = type.charAt(0);
		return c == 'V' ? 0 : c == 'J' || c == 'D' ? 2 : 1;
	}

	public static String getReturnType(String desc) {
		return desc.substring(desc.indexOf(')') + 1);
	}

	/**
	 * The load opcode of a type descriptor: ILOAD, LLOAD, FLOAD, DLOAD or ALOAD.
	 */
	public static int getLoadOpcode(String type) {
		switch (type.charAt(0)) {
		case 'J':
			return 22;
		case 'F':
			return 23;
		case 'D':
			return 24;
		case 'L':
		case '[':
			return 25;
		default:
			return 21;
		}
	}

	/**
	 * The return instruction of a type descriptor, RETURN for V.
	 */
	public static AbstractNode returnInstruction(String type) {
		return new DupInsn(type.equals("V") ? 177 : getLoadOpcode(type) + 151);
	}

	/**
	 * The instruction pushing a type's default value: 0, 0L, 0F, 0D or null.
	 */
	public static AbstractNode valueInstruction(String type) {
		switch (getLoadOpcode(type)) {
		case 22:
			return new DupInsn(9);
		case 23:
			return new DupInsn(11);
		case 24:
			return new DupInsn(14);
		case 25:
			return new DupInsn(1);
		default:
			return new DupInsn(3);
		}
	}

	/**
	 * Analyses the method's instructions as they are now.
	 */
	public static MethodFrameInfo analyzeMethod(MethodInfo method, String owner) {
		return new MethodFrameInfo(method, owner);
	}

	/**
	 * Takes the analysis's max stack and locals; with dropFrames, the stack map frames go too and
	 * the class writer computes new ones.
	 */
	public static void updateMethod(MethodInfo method, MethodFrameInfo info, boolean dropFrames) {
		method.maxStack = info.maxStack;
		method.maxLocals = info.maxLocals;
		method.frames = info;
		for (AbstractNode node = method.instructions.head; dropFrames && node != null; node = node.next) {
			if (node instanceof FrameNode) {
				if (node.prev == null) method.instructions.head = node.next;
				else node.prev.next = node.next;
				if (node.next == null) method.instructions.tail = node.prev;
				else node.next.prev = node.prev;
				--method.instructions.size;
				method.instructions.cache = null;
			}
		}
	}

	/**
	 * Analysis frames (DoubleEndedArray): locals in front, the stack behind them; backSize is the
	 * stack height and sentinel the return value.
	 */
	public static void copyFrom(DoubleEndedArray frame, DoubleEndedArray source) {
		frame.sentinel = source.sentinel;
		System.arraycopy(source.slots, 0, frame.slots, 0, frame.slots.length);
		frame.backSize = source.backSize;
	}

	public static Sized frontAt(DoubleEndedArray frame, int index) {
		if (index >= frame.frontSize) throw new IndexOutOfBoundsException("no local " + index);
		return frame.slots[index];
	}

	public static Sized backAt(DoubleEndedArray frame, int index) {
		return frame.slots[frame.frontSize + index];
	}

	/**
	 * The internal name of a class type, or the descriptor of an array type.
	 */
	public static String internalName(ConstantPoolEntry type) {
		return type.sort == 10 ? type.descriptor.substring(1, type.descriptor.length() - 1) : type.descriptor;
	}

	/**
	 * The type of an internal name; one starting with '[' is an array type.
	 */
	public static ConstantPoolEntry objectType(String internalName) {
		return internalName.charAt(0) == '[' ? new ConstantPoolEntry(9, internalName)
				: new ConstantPoolEntry(10, "L" + internalName + ";");
	}


	// Reflection and environment


	// Mod compatibility


	// Open-addressing collections


	// GL state


	// Math


}
