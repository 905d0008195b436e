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

	/**
	 * A declared method of the class, made accessible (GluUtils reaches a protected LWJGL helper).
	 */
	public static java.lang.reflect.Method findMethod(Class owner, String name, Class[] parameterTypes) {
		try {
			java.lang.reflect.Method method = owner.getDeclaredMethod(name, parameterTypes);
			method.setAccessible(true);
			return method;
		} catch (NoSuchMethodException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Invokes the method, rethrowing what it throws unchecked.
	 */
	public static Object invoke(java.lang.reflect.Method method, Object target, Object[] args) {
		try {
			return method.invoke(target, args);
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		} catch (java.lang.reflect.InvocationTargetException ex) {
			throw new RuntimeException(ex.getCause());
		}
	}

	// Configuration


	// Jar and signature checks


	// Transformer registration


	// Instruction lists


	// Collections


}
