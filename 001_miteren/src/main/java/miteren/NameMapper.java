package miteren;

/**
 * The transform registry keyed by mapped names, and static helpers for instructions, reflection,
 * collections, GL state and math.
 */
public final class NameMapper {
	private NameMapper() {
	}

	// Transform registry and keys

	/**
	 * ClassTransformer's step keys besides member keys: class-level steps, run once with no method,
	 * and steps run on every method.
	 */
	static final String classSteps = "J@#Rj%IW!!ldpK&*=g$UCWv*]QM^[;&*:]Elbbc.", everyMethod = "+1DHjD+B8F#:/o.JUNNSN92RdeHDRGStRHK+C4EK";

	private static final java.util.Map<String, ClassReference> registry = new java.util.concurrent.ConcurrentHashMap<>();
	private static long profileStart;
	private static int doneClasses;

	/**
	 * Maps a name or member key built from the bytecode into the key space of the registrations.
	 * The rule is the plainest one: a key is the name itself.
	 */
	public static String mapName(String name) {
		return name;
	}

	static ClassReference getEntry(String classKey) {
		return registry.get(classKey);
	}

	static java.util.List<ExecutionStep> getSteps(ClassReference ref, String key, boolean create) {
		java.util.List<ExecutionStep> steps = (java.util.List<ExecutionStep>) ref.groups.get(key);
		if (steps == null && create) {
			ref.groups.put(key, steps = new java.util.ArrayList<>());
		}
		return steps;
	}

	/**
	 * A member's key is its name as BlockConstants.defaultRegistry maps it; the owner is matched
	 * by its own key, and descSuffix adds the descriptor to a key that must tell overloads apart.
	 */
	public static String methodKey(String owner, String name, String desc) {
		return BlockConstants.defaultRegistry.mapMethod(name, desc, owner);
	}

	public static String fieldId(String owner, String name, String desc) {
		return BlockConstants.defaultRegistry.mapField(name, desc, owner);
	}

	/**
	 * The parameter part of a method descriptor, "(I)" of "(I)V".
	 */
	public static String descSuffix(String desc) {
		return desc.substring(0, desc.indexOf(')') + 1);
	}

	/**
	 * A key as message text.
	 */
	public static String formatKey(String key) {
		return key;
	}

	public static boolean reachedCount(int count, int expected) {
		return count >= expected;
	}

	/**
	 * Whether the member's key, with or without its descriptor, is the given key.
	 */
	public static boolean matchesMember(String owner, String name, String desc, String key) {
		String memberKey = methodKey(owner, name, desc);
		return key.equals(mapName(memberKey)) || key.equals(mapName(memberKey + descSuffix(desc)));
	}

	/**
	 * Each registration adds its class to ClassTransformer.dirtyClasses, the classes still to be
	 * transformed.
	 */
	public static void addStep(String cls, String member, ExecutionStep step) {
		getSteps(registry.computeIfAbsent(cls, key -> new ClassReference()), member, true).add(step);
		ClassTransformer.dirtyClasses.add(cls);
	}

	/**
	 * The member's body becomes a call of target, "owner/method".
	 */
	public static void hookMember(String cls, String member, String target) {
		addStep(cls, member, new MethodEntryStep(target));
	}

	/**
	 * In the member, count calls matching call go to target, or are removed when target is null;
	 * a count of 0 takes any number.
	 */
	public static void hookInvoke(String cls, String member, String call, String target, int count) {
		addStep(cls, member, new MethodCallRewriter(call, target, null, count));
	}

	public static void hookInvokeDesc(String cls, String member, String call, String target, String desc, int count) {
		addStep(cls, member, new MethodCallRewriter(call, target, desc, count));
	}

	/**
	 * In the member, the instruction before the first one matching pattern becomes a call of target
	 * returning returnDesc.
	 */
	public static void hookInsn(String cls, String member, AbstractNode pattern, String target, String returnDesc) {
		addStep(cls, member, new AnnotationWrapper(target, pattern, returnDesc));
	}

	/**
	 * In every method, reads of the field go to target.
	 */
	public static void hookField(String cls, String field, String target) {
		addStep(cls, everyMethod, new FieldAccessRewriter(field, target));
	}

	public static void setAccess(String cls, String field, AccessFlag[] access) {
		addStep(cls, classSteps, new AccessModifierTransformer(field, access));
	}

	/**
	 * In the member, an interface call on iface goes to the class's own method helper.
	 */
	public static void redirectMember(String cls, String member, String iface, String helper) {
		addStep(cls, member, new InterfaceCallRewriter(iface, helper));
	}

	/**
	 * The member is removed from the class.
	 */
	public static void markMember(String cls, String member) {
		addStep(cls, classSteps, new RemoveMemberFilter(member));
	}

	/**
	 * The member's body becomes a call of target, or with no target a return of the default value.
	 */
	public static void mapMember(String cls, String member, String target) {
		addStep(cls, member, target == null ? new SimpleTransformer() : new MethodEntryStep(target));
	}

	/**
	 * The class gets the field, by its SRG name, unless it has it.
	 */
	public static void hookSrgField(String cls, String name, String desc) {
		addStep(cls, classSteps, new FieldRefInserter(name, desc));
	}

	public static void addClassFilter(ClassFilter filter) {
		ClassTransformer.excludedClasses.addAll(filter.classes);
	}

	/**
	 * Appends a stage with no hooks yet to TransformerChain.
	 */
	static void registerTransformer(ClassTransformer2 stage) {
		synchronized (TransformerChain.class) {
			CallArgs chain = TransformerChain.transformers;
			Object[] args = chain == null ? new Object[0] : chain.args;
			Object[] next = java.util.Arrays.copyOf(args, args.length + 2);
			next[args.length] = stage;
			next[args.length + 1] = 0;
			TransformerChain.transformers = new CallArgs(next);
		}
	}

	/**
	 * The class file of the named class as the mod's class loader finds it, or null.
	 */
	static ClassTree loadClassTree(String name) {
		try (java.io.InputStream in = NameMapper.class.getClassLoader().getResourceAsStream(name + ".class")) {
			return in == null ? null : new ClassTree(in);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	static void acceptClass(ClassTree tree, ClassVisitorBase visitor, int flags) {
		tree.accept(new ClassReaderAdapter(visitor), flags);
	}

	/**
	 * Starts the clock trackedClassDone reads.
	 */
	public static void profile() {
		profileStart = System.nanoTime();
	}

	/**
	 * Counts a registered class as transformed; when profiling, the time until the last one is
	 * logged.
	 */
	static void trackedClassDone() {
		if (++doneClasses == ClassTransformer.processedCount && profileStart != 0) {
			AsmUtil.logInfo(Log.general, "%d patched classes transformed %d ms after registration", doneClasses,
					(System.nanoTime() - profileStart) / 1000000);
		}
	}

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

	/**
	 * True when the mod's class is on the loader that loaded the mod, without loading it.
	 */
	public static boolean isPresent(ModCompat mod) {
		return NameMapper.class.getClassLoader().getResource(mod.className.replace('.', '/') + ".class") != null;
	}

	// Open-addressing collections


	// GL state

	/**
	 * Slot of key in the set, or the free slot where a probe for it ends.
	 */
	private static int slotOf(PaletteBuilder set, int key) {
		int[] keys = set.keys;
		int i = homeOf(keys, key);
		while (keys[i] != set.emptyKey && keys[i] != key) {
			i = i + 1 & keys.length - 1;
		}
		return i;
	}

	private static int homeOf(int[] keys, int key) {
		int h = key * 0x9E3779B9;
		return (h ^ h >>> 16) & keys.length - 1;
	}

	public static boolean isOn(PaletteBuilder set, int key) {
		return set.keys[slotOf(set, key)] == key;
	}

	public static void enable(PaletteBuilder set, int key) {
		canEnable(set, key);
	}

	/**
	 * Adds key; true when it was not in the set yet.
	 */
	public static boolean canEnable(PaletteBuilder set, int key) {
		int i = slotOf(set, key);
		if (set.keys[i] == key) {
			return false;
		}
		set.keys[i] = key;
		// Kept at most half full; a full rehash doubles the table.
		if (++set.size * 2 > set.keys.length) {
			int[] old = set.keys;
			set.keys = new int[old.length * 2];
			java.util.Arrays.fill(set.keys, set.emptyKey);
			for (int k : old) {
				if (k != set.emptyKey) {
					set.keys[slotOf(set, k)] = k;
				}
			}
		}
		return true;
	}

	/**
	 * Removes key; true when it was in the set. The entries after it in its probe run move back so
	 * every probe still finds them.
	 */
	public static boolean canDisable(PaletteBuilder set, int key) {
		int[] keys = set.keys;
		int i = slotOf(set, key);
		if (keys[i] != key) {
			return false;
		}
		int mask = keys.length - 1;
		for (int j = i + 1 & mask; keys[j] != set.emptyKey; j = j + 1 & mask) {
			int home = homeOf(keys, keys[j]);
			// The entry moves into the gap unless its home slot lies cyclically in (i, j].
			if (i <= j ? home <= i || home > j : home <= i && home > j) {
				keys[i] = keys[j];
				i = j;
			}
		}
		keys[i] = set.emptyKey;
		set.size--;
		return true;
	}

	public static boolean has(LightingState table, int list) {
		return table.lists.containsKey(list);
	}

	public static Object fetch(LightingState table, int list) {
		return table.lists.get(list);
	}

	/**
	 * Maps list to value unless it is known already; returns what it mapped to before.
	 */
	public static Object findOr(LightingState table, int list, Object value) {
		Object previous = table.lists.get(list);
		if (previous == null) {
			table.lists.put(list, value);
		}
		return previous;
	}

	public static void store(LightingState table, int list, Object value) {
		table.lists.put(list, value);
	}


	// Math

	/**
	 * Sets the element at row, column of the row-major matrix and returns the matrix.
	 */
	public static Matrix4 setMatrixElement(Matrix4 matrix, int row, int column, double value) {
		matrix.values[row * 4 + column] = value;
		return matrix;
	}

	public static double getMatrixElement(Matrix4 matrix, int row, int column) {
		return matrix.values[row * 4 + column];
	}


}
