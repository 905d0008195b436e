package miteren;

import miteren.launch.ClassLoadFilter;

/**
 * Sends every class through the transforming path except the JDK's, the launcher's and the mod's own
 * (the transformers would otherwise load themselves through themselves), the class-file library the
 * transformers run on, and those under a prefix excluded through ClassTransformerRegistry.
 */
public final class ClassTransformExclusion implements ClassLoadFilter {
	private static final String[] prefixes = {"java.", "javax.", "sun.", "com.sun.", "jdk.", "miteren.", "org.objectweb.asm."};

	@Override
	public boolean shouldTransform(String name) {
		for (String prefix : prefixes) {
			if (name.startsWith(prefix)) {
				return false;
			}
		}

		return !ClassTransformerRegistry.isExcluded(name);
	}
}
