package miteren;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Class bytes for the transformer tests: read from the class path, defined in a loader of their
 * own (so the JVM verifies them), their methods called, and the calls a method makes.
 */
final class Classes extends ClassLoader {

	private final Map<String, ByteBuffer> defined = new HashMap<>();

	Classes() {
		super(Classes.class.getClassLoader());
	}

	static ByteBuffer bytes(String name) throws Exception {
		try (InputStream in = Classes.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
			return ByteBuffer.wrap(out.toByteArray());
		}
	}

	/** The class from these bytes, loaded by this loader with the others given to it. */
	Class<?> define(String name, ByteBuffer code) throws Exception {
		defined.put(name, code);
		return loadClass(name);
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		ByteBuffer code = defined.get(name);
		if (code == null) return super.loadClass(name, resolve);
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			return c != null ? c : defineClass(name, code.duplicate(), null);
		}
	}

	/** Calls the public method of that name. */
	static Object call(Object target, String name, Object... args) throws Exception {
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name)) return m.invoke(target, args);
		}
		throw new NoSuchMethodException(name);
	}

	/** "owner.name desc" of each call in the method, in order. */
	static List<String> calls(ByteBuffer code, String method) {
		List<String> calls = new ArrayList<>();
		byte[] bytes = new byte[code.remaining()];
		code.duplicate().get(bytes);
		new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM5) {
			@Override
			public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
				return !name.equals(method) ? null : new MethodVisitor(Opcodes.ASM5) {
					@Override
					public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {
						calls.add(owner + "." + name + " " + desc);
					}

					@Override
					public void visitFieldInsn(int opcode, String owner, String name, String desc) {
						calls.add(owner + "." + name + " " + desc);
					}
				};
			}
		}, 0);
		return calls;
	}

}
