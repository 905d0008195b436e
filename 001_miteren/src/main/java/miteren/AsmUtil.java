package miteren;

/**
 * Static helpers of the mod: logging, configuration, jar and signature checks, transformer
 * registration, instruction lists and collections.
 */
public final class AsmUtil {
	private AsmUtil() {
	}

	// Logging

	/**
	 * Orders levels as their callers compare them: true when a is less severe than b.
	 */
	public static boolean levelAtLeast(LogLevel a, LogLevel b) {
		return a.ordinal() > b.ordinal();
	}

	/**
	 * Formats the message with the arguments, a trailing Throwable being the record's cause, and
	 * hands it to Log.logger and Log.sink where they take the level.
	 */
	public static void log(LogLevel level, Named source, String format, Object... args) {
		Throwable error = null;
		int count = args.length;

		if (count > 0 && args[count - 1] instanceof Throwable) {
			error = (Throwable) args[--count];
		}

		String message = count > 0 ? String.format(format, java.util.Arrays.copyOf(args, count)) : format;
		long time = System.currentTimeMillis();

		for (LogSink sink : new LogSink[] {Log.logger, Log.sink}) {
			if (sink != null && sink.isLoggable(level)) {
				sink.log(time, level, source, message, null, error);
			}
		}
	}

	public static void logMessage(Named source, String format, Object... args) {
		log(LogLevel.ERROR, source, format, args);
	}

	public static void logInfo(Named source, String format, Object... args) {
		log(LogLevel.INFO, source, format, args);
	}

	// Configuration


	// Jar and signature checks


	// Transformer registration

	/**
	 * Adds a hook to the TransformerChain stage that runs it: visitor hooks (RemapperHook) to
	 * ByteBufferTransformer, tree hooks (Transformer) to ClassTransformerImpl.
	 */
	public static void register(Object hook) {
		synchronized (TransformerChain.class) {
			Object[] args = TransformerChain.transformers.args;
			for (int i = 0; i < args.length; i += (Integer) args[i + 1] + 2) {
				if (args[i] instanceof ByteBufferTransformer == hook instanceof RemapperHook) {
					int end = i + 2 + (Integer) args[i + 1];
					Object[] next = new Object[args.length + 1];
					System.arraycopy(args, 0, next, 0, end);
					System.arraycopy(args, end, next, end + 1, args.length - end);
					next[i + 1] = (Integer) args[i + 1] + 1;
					next[end] = hook;
					TransformerChain.transformers = new CallArgs(next);
					return;
				}
			}
		}
		throw new IllegalArgumentException("no transformer stage for " + hook);
	}

	/**
	 * A class's key: its name passed through BlockConstants.defaultRegistry.
	 */
	public static String classKey(String owner) {
		return BlockConstants.defaultRegistry.mapClass(owner);
	}

	public static String mapClassName(String owner) {
		return NameMapper.mapName(classKey(owner));
	}

	/**
	 * Whether the field instruction names the field key and the owner key; null matches any.
	 */
	public static boolean matchesField(FieldInsn insn, String fieldKey, String ownerKey) {
		return (fieldKey == null || fieldKey.equals(NameMapper.mapName(NameMapper.fieldId(insn.owner, insn.name, insn.descriptor))))
				&& (ownerKey == null || ownerKey.equals(mapClassName(insn.owner)));
	}

	public static boolean matchesCall(MethodInsn insn, String key) {
		return NameMapper.matchesMember(insn.owner, insn.name, insn.desc, key);
	}

	/**
	 * The first method of the class whose key is the given one, of the given descriptor unless it
	 * is null.
	 */
	public static MethodInfo findMethod(ClassData clazz, String desc, String key) {
		for (MethodInfo method : (java.util.List<MethodInfo>) clazz.methods) {
			if ((desc == null || desc.equals(method.desc)) && NameMapper.matchesMember(clazz.name, method.name, method.desc, key)) {
				return method;
			}
		}
		return null;
	}

	public static boolean equalInts(int a, int b) {
		return a == b;
	}

	/**
	 * An expected count of 0 takes any count.
	 */
	public static boolean isExpectedCount(int count, int expected) {
		return expected == 0 || count == expected;
	}

	// Instruction lists

	/**
	 * The stack slots an instruction takes and leaves, as stackEffect gives them.
	 */
	public int popped, pushed;

	/**
	 * Slots popped and pushed by each opcode 0 to 201, two digits each; field, method, constant and
	 * multi-array instructions depend on their operands, and labels, frames and line numbers do
	 * nothing.
	 */
	private static final String EFFECTS = "0001010101010101010202010101020201010101020102010201010101010202020201010101020202020101010121222122"
			+ "2121212110201020101010101020202020101010102020202010101010304030403030303010201223342435462221422142"
			+ "2142214221422142214221422142214211221122213221322132214221422142001211122121221112122122211111114121"
			+ "2141411010101010102020202020202020000100101010201020100000000000000000000001111111101111101000001010"
			+ "0001";

	public static AbstractNode nodeAt(BasicBlock list, int index) {
		if (list.cache == null) list.cache = buildIndex(list);
		return list.cache[index];
	}

	/**
	 * The nodes in order; each node's index is set to its position.
	 */
	public static AbstractNode[] buildIndex(BasicBlock list) {
		AbstractNode[] nodes = new AbstractNode[list.size];
		int i = 0;
		for (AbstractNode node = list.head; node != null; node = node.next, ++i) {
			nodes[i] = node;
			node.index = i;
		}
		return nodes;
	}

	public static void insertBefore(BasicBlock list, AbstractNode location, AbstractNode node) {
		++list.size;
		AbstractNode before = location.prev;
		if (before == null) list.head = node;
		else before.next = node;
		location.prev = node;
		node.next = location;
		node.prev = before;
		list.cache = null;
		node.index = 0;
	}

	public static void insertAfter(BasicBlock list, AbstractNode location, AbstractNode node) {
		++list.size;
		AbstractNode after = location.next;
		if (after == null) list.tail = node;
		else after.prev = node;
		location.next = node;
		node.next = after;
		node.prev = location;
		list.cache = null;
		node.index = 0;
	}

	/**
	 * Moves every node of block before location; block is left empty.
	 */
	public static void insertBlock(BasicBlock list, AbstractNode location, BasicBlock block) {
		for (AbstractNode node = block.head, next; node != null; node = next) {
			next = node.next;
			node.prev = node.next = null;
			insertBefore(list, location, node);
		}
		block.head = block.tail = null;
		block.size = 0;
		block.cache = null;
	}

	/**
	 * Moves every node of block to the end of list; block is left empty.
	 */
	public static void appendBlock(BasicBlock list, BasicBlock block) {
		for (AbstractNode node = block.head, next; node != null; node = next) {
			next = node.next;
			node.prev = node.next = null;
			Helpers.appendInsn(list, node);
		}
		block.head = block.tail = null;
		block.size = 0;
		block.cache = null;
	}

	/**
	 * Replays the node's type annotations, visible ones (annotations) then invisible ones
	 * (children).
	 */
	public static void acceptAnnotations(AbstractNode node, BaseVisitor visitor) {
		for (int visible = 1; visible >= 0; --visible) {
			java.util.List list = visible == 1 ? node.annotations : node.children;
			for (int i = 0; list != null && i < list.size(); ++i) {
				LocalVariable annotation = (LocalVariable) list.get(i);
				Helpers.acceptAnnotation(annotation, visitor.visitInsnAnnotation(annotation.index, annotation.type, annotation.name, visible == 1));
			}
		}
	}

	/**
	 * Gives the copy the node's type annotations and returns it.
	 */
	public static <T extends AbstractNode> T copyMetadata(T copy, AbstractNode node) {
		if (node.annotations != null) copy.annotations = new java.util.ArrayList(node.annotations);
		if (node.children != null) copy.children = new java.util.ArrayList(node.children);
		return copy;
	}

	/**
	 * The call becomes INVOKESTATIC owner.name; a receiver it had becomes the first argument.
	 */
	public static void setOwnerAndName(MethodInsn insn, String owner, String name) {
		if (insn.opcode != 184) insn.desc = "(L" + insn.owner + ";" + insn.desc.substring(1);
		insn.opcode = 184;
		insn.isInterface = false;
		insn.owner = owner;
		insn.name = name;
	}

	/**
	 * The steps of a type path: data[size] is their count, then each step is a kind and an
	 * argument byte.
	 */
	public static int getLength(FrameDescriptor path) {
		return path.data[path.size];
	}

	public static int getStep(FrameDescriptor path, int index) {
		return path.data[path.size + 2 * index + 1];
	}

	public static int getStepArgument(FrameDescriptor path, int index) {
		return path.data[path.size + 2 * index + 2];
	}

	/**
	 * The frame on entry before the descriptor is known: the owner in slot 0 of an instance
	 * method, every other slot empty.
	 */
	public static Frame createFrame(int access, String owner, int maxLocals, int maxStack) {
		Object[] locals = new Object[maxLocals];
		java.util.Arrays.fill(locals, 0);
		if ((access & 8) == 0 && maxLocals > 0) locals[0] = owner;
		return new Frame(locals, new Object[0]);
	}

	/**
	 * Fills info.frames with the frame before each instruction, by the class-file library's data-flow
	 * analysis; unreachable instructions keep null. The stack is given room for two slots per
	 * instruction, more than any code can use.
	 */
	public static void analyzeFrames(MethodFrameInfo info, MethodInfo method) {
		org.objectweb.asm.tree.MethodNode node = new org.objectweb.asm.tree.MethodNode(method.access, method.name, method.desc, null, null);
		Helpers.acceptMethod(method, new ClassWriterAdapter.Method(node));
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
			frames = new org.objectweb.asm.tree.analysis.Analyzer(new org.objectweb.asm.tree.analysis.BasicInterpreter()).analyze(owner, node);
		} catch (org.objectweb.asm.tree.analysis.AnalyzerException e) {
			throw new RuntimeException(e);
		}
		for (int i = 0; i < frames.length; ++i) {
			org.objectweb.asm.tree.analysis.Frame frame = frames[i];
			if (frame == null) continue;
			Object[] locals = new Object[frame.getLocals()];
			for (int j = 0; j < locals.length; ++j) {
				org.objectweb.asm.Type type = ((org.objectweb.asm.tree.analysis.BasicValue) frame.getLocal(j)).getType();
				locals[j] = type == null ? (Object) 0 : type.getDescriptor();
			}
			java.util.List<Object> stack = new java.util.ArrayList<Object>();
			for (int j = 0; j < frame.getStackSize(); ++j) {
				org.objectweb.asm.tree.analysis.BasicValue value = (org.objectweb.asm.tree.analysis.BasicValue) frame.getStack(j);
				stack.add(value.getType().getDescriptor());
				if (value.getSize() == 2) stack.add(0);
			}
			info.frames[i] = new Frame(locals, stack.toArray());
		}
	}

	/**
	 * The stack slots the instruction pops and pushes.
	 */
	public static AsmUtil stackEffect(AbstractNode node) {
		AsmUtil effect = new AsmUtil();
		int opcode = node.opcode;
		if (node instanceof MethodInsn || node instanceof InvokeDynamicInsn) {
			String desc = node instanceof MethodInsn ? ((MethodInsn) node).desc : ((InvokeDynamicInsn) node).desc;
			for (Object type : NameMapper.argumentTypes(desc)) {
				effect.popped += NameMapper.typeSize((String) type);
			}
			effect.popped += opcode == 184 || opcode == 186 ? 0 : 1;
			effect.pushed = NameMapper.typeSize(NameMapper.getReturnType(desc));
		} else if (node instanceof FieldInsn) {
			int size = NameMapper.typeSize(((FieldInsn) node).descriptor);
			effect.popped = (opcode == 179 ? size : opcode == 180 ? 1 : opcode == 181 ? size + 1 : 0);
			effect.pushed = opcode == 178 || opcode == 180 ? size : 0;
		} else if (node instanceof ReferenceConstant) {
			Object value = ((ReferenceConstant) node).value;
			effect.pushed = value instanceof Long || value instanceof Double ? 2 : 1;
		} else if (node instanceof StringConstant) {
			effect.popped = ((StringConstant) node).index2;
			effect.pushed = 1;
		} else if (opcode >= 0 && opcode < 202) {
			effect.popped = EFFECTS.charAt(2 * opcode) - '0';
			effect.pushed = EFFECTS.charAt(2 * opcode + 1) - '0';
		}
		return effect;
	}


	// Collections


}
