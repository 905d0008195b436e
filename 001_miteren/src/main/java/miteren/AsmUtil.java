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

	public static IniFile readResource(ClassLoader loader, String name) throws java.io.IOException, LineParseException {
		java.io.InputStream in = loader.getResourceAsStream(name);

		if (in == null) {
			throw new java.io.IOException("missing resource " + name);
		}

		try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(in, Charsets.UTF8))) {
			return IniFile.read(reader);
		}
	}

	public static IniFile readFile(java.nio.file.Path path) throws java.io.IOException, LineParseException {
		try (java.io.BufferedReader reader = java.nio.file.Files.newBufferedReader(path, Charsets.UTF8)) {
			return IniFile.read(reader);
		}
	}

	public static void write(IniFile ini, java.nio.file.Path path) throws java.io.IOException {
		java.nio.file.Files.write(path, ini.lines, Charsets.UTF8);
	}

	/**
	 * Sets the public fields of config from the document: a field whose type has a handler in
	 * RegistryMap is the key named by its ConfigOption (else by the field), any other field is a
	 * section. A value that does not parse or that a constraint annotation refuses fails with its
	 * line number; a missing key leaves the field as it is.
	 */
	public static void applyTo(IniFile ini, Object config) throws LineParseException {
		applyTo(ini, "", config);
	}

	private static void applyTo(IniFile ini, String section, Object config) throws LineParseException {
		try {
			for (java.lang.reflect.Field field : config.getClass().getFields()) {
				ConfigHandler handler = RegistryMap.handlers.get(field.getType());
				String key = optionName(field);
				int index;

				if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
					continue;
				} else if (handler == null) {
					applyTo(ini, key, field.get(config));
				} else if ((index = ini.find(section, key)) >= 0) {
					Object value;

					try {
						value = handler.parse(field.getType(), ini.valueAt(index));
					} catch (RuntimeException e) {
						throw new LineParseException(index + 1, "invalid value for " + key + ": " + ini.valueAt(index));
					}

					for (java.lang.annotation.Annotation annotation : field.getAnnotations()) {
						for (java.lang.reflect.Field constant : annotation.annotationType().getFields()) {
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
		for (java.lang.reflect.Field field : type.getFields()) {
			ConfigHandler handler = RegistryMap.handlers.get(field.getType());

			if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
				continue;
			} else if (handler == null) {
				storeConfig(field.get(config), field.getType(), ini, optionName(field));
			} else {
				ini.set(section, optionName(field), handler.format(field.get(config)));
			}
		}
	}

	private static String optionName(java.lang.reflect.Field field) {
		ConfigOption option = field.getAnnotation(ConfigOption.class);
		return option != null ? option.name() : field.getName();
	}

	// Jar and signature checks

	/**
	 * The jar file or class directory the class was loaded from, or null when it is not known.
	 */
	public static java.nio.file.Path codeSourcePath(Class<?> type) {
		try {
			return java.nio.file.Paths.get(type.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The whole file, or fallback when it can't be read.
	 */
	public static byte[] readFile(java.nio.file.Path path, byte[] fallback) {
		try {
			return java.nio.file.Files.readAllBytes(path);
		} catch (java.io.IOException e) {
			return fallback;
		}
	}

	/**
	 * The comment of the zip file, or null when it has none.
	 */
	public static byte[] readFile(java.io.File file) throws java.io.IOException {
		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file)) {
			String comment = zip.getComment();
			return comment != null ? comment.getBytes(Charsets.UTF8) : null;
		}
	}

	public static byte[] readRange(java.io.File file, long offset, int length) throws java.io.IOException {
		try (java.io.RandomAccessFile in = new java.io.RandomAccessFile(file, "r")) {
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
			return java.util.Base64.getDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * An ECDSA P-256 signature is r and s, 32 bytes each.
	 */
	public static boolean isValidSignature(byte[] signature) {
		return signature.length == 64;
	}

	/**
	 * Checks a SHA256withECDSA signature (r and s, 32 bytes each) of data against an X.509 encoded
	 * public key; without a key nothing verifies.
	 */
	public static boolean verifySignature(byte[] data, byte[] signature, byte[] key) {
		if (key == null || key.length == 0 || !isValidSignature(signature)) {
			return false;
		}

		// Java verifies the DER form: a sequence of the two integers, without leading zero bytes
		// but with one where the high bit is set.
		java.io.ByteArrayOutputStream der = new java.io.ByteArrayOutputStream();

		for (int half = 0; half < 64; half += 32) {
			int start = half;

			while (start < half + 31 && signature[start] == 0) {
				start++;
			}

			int pad = signature[start] < 0 ? 1 : 0;
			der.write(2);
			der.write(half + 32 - start + pad);

			if (pad != 0) {
				der.write(0);
			}

			der.write(signature, start, half + 32 - start);
		}

		byte[] body = der.toByteArray();
		byte[] encoded = new byte[body.length + 2];
		encoded[0] = 0x30;
		encoded[1] = (byte) body.length;
		System.arraycopy(body, 0, encoded, 2, body.length);

		try {
			java.security.Signature verifier = java.security.Signature.getInstance("SHA256withECDSA");
			verifier.initVerify(java.security.KeyFactory.getInstance("EC").generatePublic(new java.security.spec.X509EncodedKeySpec(key)));
			verifier.update(data);
			return verifier.verify(encoded);
		} catch (java.security.GeneralSecurityException e) {
			return false;
		}
	}

	public static RuntimeException newRuntimeException(String message) {
		return new RuntimeException(message);
	}

	public static void copy(java.io.InputStream in, java.io.OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[4096];

		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
	}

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
