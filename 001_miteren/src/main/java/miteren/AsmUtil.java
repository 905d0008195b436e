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


	// Instruction lists


	// Collections

	/**
	 * Bits per value rounded up to a power of two, so a value never spans two longs: 3 gives 4,
	 * 5 gives 8.
	 */
	public static int roundBits(int bits) {
		return bits <= 1 ? 1 : Integer.highestOneBit(bits - 1) << 1;
	}

	/**
	 * Adds the key unless present; returns whether it was added.
	 */
	public static boolean addEntry(PaletteBuilder builder, int key) {
		int[] keys = builder.keys;
		int mask = keys.length - 1;
		int index = key * -1640531527 >>> 16 & mask;
		int current;
		while ((current = keys[index]) != builder.emptyKey) {
			if (current == key) {
				return false;
			}
			index = index + 1 & mask;
		}
		keys[index] = key;
		// Doubles once more than 10/16 of the table is used.
		if (++builder.size > keys.length * 10 / 16) {
			builder.keys = new int[keys.length << 1];
			java.util.Arrays.fill(builder.keys, builder.emptyKey);
			builder.size = 0;
			for (int old : keys) {
				if (old != builder.emptyKey) {
					addEntry(builder, old);
				}
			}
		}
		return true;
	}

	/**
	 * The keys in table order.
	 */
	public static IntIterator paletteIterator(final PaletteBuilder builder) {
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
						throw new java.util.NoSuchElementException();
					}
				} while (builder.keys[index] == builder.emptyKey);
				return builder.keys[index];
			}
		};
	}


}
