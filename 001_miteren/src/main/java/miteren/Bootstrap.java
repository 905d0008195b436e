/*
 * Static entry points that forward to the transformer registry, the launch class loader and
 * reflection. There are also helpers that read raw class bytes through that loader and work out
 * the running Java major version, which isJavaAtLeast relies on.
 */
package miteren;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.JavaVersion;
import org.apache.commons.lang3.SystemUtils;

import miteren.launch.Launcher;

public class Bootstrap {
	public static void initialize() {
		CoreModLoader.verifyAndLoad();
	}

	public static void addExclusion(String prefix) {
		ClassTransformerRegistry.addExcludedPrefix(prefix);
	}

	public static void removeExclusion(String prefix) {
		ClassTransformerRegistry.registerTransformer(prefix);
	}

	public static List getTransformerList() {
		return ClassTransformerRegistry.getTransformers();
	}

	public static ClassLoader getClassLoader() {
		return Launcher.getClassLoader();
	}

	public static void addClassPathUrl(URL url) {
		Launcher.getClassLoader().addURL(url);
	}

	public static Field makeAccessible(Field field) {
		field.setAccessible(true);
		return field;
	}

	public static void setField(Field field, Object owner, Object value) throws IllegalAccessException {
		field.set(owner, value);
	}

	public static List emptyTransformers() {
		return Collections.emptyList();
	}

	public static boolean isMarked(Field field) {
		return field.isAnnotationPresent(FieldMarker2.class);
	}

	/**
	 * Reads the bytes of a class file from the launch class loader, or returns
	 * null if the class file can't be found.
	 */
	public static byte[] readClassBytes(String name) {
		try {
			URL resource = null;

			// A dotted name becomes a resource path, so a.b.C turns into a/b/C.class. A missing
			// resource yields null rather than an exception.
			if ((resource = Launcher.getClassLoader().getResource(name.replace('.', '/').concat(".class"))) == null)
				return null;

			try (InputStream stream = resource.openStream()) {
				// available() is only a hint, so the buffer starts at no less than 4096 bytes and
				// grows as copy writes into it.
				ByteArrayOutputStream output = new ByteArrayOutputStream(Math.max(stream.available(), 4096));

				AsmUtil.copy(stream, output);

				return output.toByteArray();
			}
		} catch (Throwable e) {
			// Any failure, checked or not, is rethrown as it is rather than wrapped.
			throw sneakyThrow(e);
		}
	}

	public static boolean isJavaAtLeast(JavaVersion version) {

		// Any runtime newer than 8 passes, whatever version is asked for. Only 8 and older reach
		// the commons-lang check.
		if (getJavaMajorVersion() > 8) {
			return true;
		}

		return SystemUtils.isJavaVersionAtLeast(version);
	}

	public static int getJavaMajorVersion() {
		try {
			// Runtime.version() and its major() exist from Java 9 on. On older runtimes the
			// reflective lookup fails and the parsing below is used.
			Object versionObject = Runtime.class.getMethod("version").invoke(Runtime.getRuntime());
			return (int) versionObject.getClass().getMethod("major").invoke(versionObject);
		} catch (ReflectiveOperationException e) {
			// Runtime.version() is missing, fall back to the specification version property
		}

		String javaVersionStr = System.getProperty("java.specification.version");

		int idx = javaVersionStr.indexOf('.');
		int idx2 = javaVersionStr.indexOf('.', idx + 1);

		if (idx2 == -1)
			idx2 = javaVersionStr.length();

		String shortVersionStr;

		// Old-style values start with 1.: for 1.8, idx is 1 and idx2 falls back to 3, giving
		// substring 8. A value with no dot, such as 9, is taken whole.
		if (idx == 1 && javaVersionStr.charAt(0) == '1') {
			shortVersionStr = javaVersionStr.substring(idx + 1, idx2);
		} else {
			shortVersionStr = javaVersionStr.substring(0, idx2);
		}

		return Integer.parseInt(shortVersionStr);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so a checked exception leaves the method without being
		// declared. The RuntimeException return type lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
