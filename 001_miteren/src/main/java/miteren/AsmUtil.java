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


	// Collections


}
