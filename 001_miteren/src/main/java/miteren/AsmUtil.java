package miteren;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.zip.ZipFile;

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
	public static boolean isLessSevere(LogLevel a, LogLevel b) {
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

		String message = count > 0 ? String.format(format, Arrays.copyOf(args, count)) : format;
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

	/**
	 * A declared method of the class, made accessible (GluUtils reaches a protected LWJGL helper).
	 */
	public static Method findMethod(Class owner, String name, Class[] parameterTypes) {
		try {
			Method method = owner.getDeclaredMethod(name, parameterTypes);
			method.setAccessible(true);
			return method;
		} catch (NoSuchMethodException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Invokes the method, rethrowing what it throws unchecked.
	 */
	public static Object invoke(Method method, Object target, Object[] args) {
		try {
			return method.invoke(target, args);
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		} catch (InvocationTargetException ex) {
			throw new RuntimeException(ex.getCause());
		}
	}

	// Configuration

	public static IniFile readResource(ClassLoader loader, String name) throws IOException, LineParseException {
		InputStream in = loader.getResourceAsStream(name);

		if (in == null) {
			throw new IOException("missing resource " + name);
		}

		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, Charsets.UTF8))) {
			return IniFile.read(reader);
		}
	}

	public static IniFile readFile(Path path) throws IOException, LineParseException {
		try (BufferedReader reader = Files.newBufferedReader(path, Charsets.UTF8)) {
			return IniFile.read(reader);
		}
	}

	public static void write(IniFile ini, Path path) throws IOException {
		Files.write(path, ini.lines, Charsets.UTF8);
	}

	/**
	 * Sets the public fields of config from the document: a field whose type has a handler in
	 * ConfigHandlers is the key named by its ConfigOption (else by the field), any other field is a
	 * section. A value that does not parse or that a constraint annotation refuses fails with its
	 * line number; a missing key leaves the field as it is.
	 */
	public static void applyTo(IniFile ini, Object config) throws LineParseException {
		applyTo(ini, "", config);
	}

	private static void applyTo(IniFile ini, String section, Object config) throws LineParseException {
		try {
			for (Field field : config.getClass().getFields()) {
				ConfigHandler handler = ConfigHandlers.handlers.get(field.getType());
				String key = optionName(field);
				int index;

				if (handler == null) {
					applyTo(ini, key, field.get(config));
				} else if ((index = ini.find(section, key)) >= 0) {
					Object value;

					try {
						value = handler.parse(field.getType(), ini.valueAt(index));
					} catch (RuntimeException e) {
						throw new LineParseException(index + 1, "invalid value for " + key + ": " + ini.valueAt(index));
					}

					for (Annotation annotation : field.getAnnotations()) {
						for (Field constant : annotation.annotationType().getFields()) {
							if (constant.getType() == ConstraintValidator.class && !((ConstraintValidator) constant.get(null)).validate(annotation, value)) {
								throw new LineParseException(index + 1, "value out of range for " + key + ": " + ini.valueAt(index));
							}
						}
					}

					field.set(config, value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes every option of config into the document the way applyTo reads it, adding the keys it
	 * lacks.
	 */
	public static void storeConfig(Object config, Class<?> type, IniFile ini) throws ReflectiveOperationException {
		storeConfig(config, type, ini, "");
	}

	private static void storeConfig(Object config, Class<?> type, IniFile ini, String section) throws ReflectiveOperationException {
		for (Field field : type.getFields()) {
			ConfigHandler handler = ConfigHandlers.handlers.get(field.getType());

			if (handler == null) {
				storeConfig(field.get(config), field.getType(), ini, optionName(field));
			} else {
				ini.set(section, optionName(field), handler.format(field.get(config)));
			}
		}
	}

	private static String optionName(Field field) {
		ConfigOption option = field.getAnnotation(ConfigOption.class);
		return option != null ? option.name() : field.getName();
	}

	// Jar and signature checks

	/**
	 * The whole file, or fallback when it can't be read.
	 */
	public static byte[] readFile(Path path, byte[] fallback) {
		try {
			return Files.readAllBytes(path);
		} catch (IOException e) {
			return fallback;
		}
	}

	/**
	 * The comment of the zip file, or null when it has none.
	 */
	public static byte[] readFile(File file) throws IOException {
		try (ZipFile zip = new ZipFile(file)) {
			String comment = zip.getComment();
			return comment != null ? comment.getBytes(Charsets.UTF8) : null;
		}
	}

	public static byte[] readRange(File file, long offset, int length) throws IOException {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			byte[] data = new byte[length];
			in.seek(offset);
			in.readFully(data);
			return data;
		}
	}

	/**
	 * The signature is Base64 text; null when it is not.
	 */
	public static byte[] decodeSignature(byte[] text) {
		try {
			return Base64.getDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * An Ed25519 signature has 64 bytes.
	 */
	public static boolean isValidSignature(byte[] signature) {
		return signature.length == 64;
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];

		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
	}

	// Transformer registration

	/**
	 * Adds a hook to the TransformerChain stage that runs it: visitor hooks (RemapperHook) to
	 * ByteBufferTransformer, tree hooks (Transformer) to TreeTransformerStage.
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
	 * A class's key: its name passed through BlockConstants.remapper.
	 */
	public static String mapClassName(String owner) {
		return NameMapper.mapName(BlockConstants.remapper.mapClass(owner));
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
		for (MethodInfo method : (List<MethodInfo>) clazz.methods) {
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

	public static AbstractNode nodeAt(InsnList list, int index) {
		if (list.cache == null) list.cache = buildIndex(list);
		return list.cache[index];
	}

	/**
	 * The nodes in order; each node's index is set to its position.
	 */
	public static AbstractNode[] buildIndex(InsnList list) {
		AbstractNode[] nodes = new AbstractNode[list.size];
		int i = 0;
		for (AbstractNode node = list.head; node != null; node = node.next, ++i) {
			nodes[i] = node;
			node.index = i;
		}
		return nodes;
	}

	public static void insertBefore(InsnList list, AbstractNode location, AbstractNode node) {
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

	/**
	 * Moves every node of block before location; block is left empty.
	 */
	public static void insertBlock(InsnList list, AbstractNode location, InsnList block) {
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
	public static void appendBlock(InsnList list, InsnList block) {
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
	public static void acceptAnnotations(AbstractNode node, MethodVisitorBase visitor) {
		for (int visible = 1; visible >= 0; --visible) {
			List list = visible == 1 ? node.visibleTypeAnnotations : node.invisibleTypeAnnotations;
			for (int i = 0; list != null && i < list.size(); ++i) {
				TypeAnnotation annotation = (TypeAnnotation) list.get(i);
				Helpers.acceptAnnotation(annotation, visitor.visitInsnAnnotation(annotation.typeRef, annotation.typePath, annotation.name, visible == 1));
			}
		}
	}

	/**
	 * Gives the copy the node's type annotations and returns it.
	 */
	public static <T extends AbstractNode> T copyMetadata(T copy, AbstractNode node) {
		if (node.visibleTypeAnnotations != null) copy.visibleTypeAnnotations = new ArrayList(node.visibleTypeAnnotations);
		if (node.invisibleTypeAnnotations != null) copy.invisibleTypeAnnotations = new ArrayList(node.invisibleTypeAnnotations);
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
	public static int getLength(AnnotationPath path) {
		return path.data[path.size];
	}

	public static int getStep(AnnotationPath path, int index) {
		return path.data[path.size + 2 * index + 1];
	}

	public static int getStepArgument(AnnotationPath path, int index) {
		return path.data[path.size + 2 * index + 2];
	}

	/**
	 * The frame on entry before the descriptor is known: the owner in slot 0 of an instance
	 * method, every other slot empty.
	 */
	public static Frame createFrame(int access, String owner, int maxLocals, int maxStack) {
		Object[] locals = new Object[maxLocals];
		Arrays.fill(locals, 0);
		if ((access & 8) == 0 && maxLocals > 0) locals[0] = owner;
		return new Frame(locals, new Object[0]);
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
		} else if (node instanceof LdcInsn) {
			Object value = ((LdcInsn) node).value;
			effect.pushed = value instanceof Long || value instanceof Double ? 2 : 1;
		} else if (node instanceof MultiANewArrayInsn) {
			effect.popped = ((MultiANewArrayInsn) node).dims;
			effect.pushed = 1;
		} else if (opcode >= 0 && opcode < 202) {
			effect.popped = EFFECTS.charAt(2 * opcode) - '0';
			effect.pushed = EFFECTS.charAt(2 * opcode + 1) - '0';
		}
		return effect;
	}


	// Collections

	/**
	 * Bits per value rounded up to a power of two, so a value never spans two longs: 3 gives 4,
	 * 5 gives 8.
	 */
	public static int roundBits(int bits) {
		return bits <= 1 ? 1 : Integer.highestOneBit(bits - 1) << 1;
	}

	/**
	 * The keys in table order.
	 */
	public static IntIterator paletteIterator(final IntHashSet builder) {
		return new IntIterator() {
			private int index = -1;

			public boolean hasNext() {
				for (int next = index + 1; next < builder.keys.length; next++) {
					if (builder.keys[next] != builder.emptyKey) {
						return true;
					}
				}
				return false;
			}

			public int nextInt() {
				do {
					if (++index >= builder.keys.length) {
						throw new NoSuchElementException();
					}
				} while (builder.keys[index] == builder.emptyKey);
				return builder.keys[index];
			}
		};
	}


}
