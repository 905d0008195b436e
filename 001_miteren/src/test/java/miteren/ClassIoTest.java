package miteren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.annotation.ElementType;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.ListIterator;
import java.util.function.Supplier;

import org.junit.Test;

public class ClassIoTest {

	static byte[] bytes(Class<?> type) throws Exception {
		try (InputStream in = type.getResourceAsStream(type.getSimpleName() + ".class")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
			return out.toByteArray();
		}
	}

	/** Defines the class from the bytes in a loader of its own, so the JVM verifies it. */
	static Class<?> define(String name, ByteBuffer buffer) throws Exception {
		byte[] code = new byte[buffer.remaining()];
		buffer.duplicate().get(code);
		return new ClassLoader(ClassIoTest.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
				if (!n.equals(name)) return super.loadClass(n, resolve);
				Class<?> c = findLoadedClass(n);
				return c != null ? c : defineClass(n, code, 0, code.length);
			}
		}.loadClass(name);
	}

	static Object call(Object target, String name, Object arg) throws Exception {
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name)) return m.invoke(target, arg);
		}
		throw new NoSuchMethodException(name);
	}

	@Test
	public void aClassPassingThroughUnchangedLoadsAndBehavesTheSame() throws Exception {
		byte[] original = bytes(BytecodeSample.class);
		ByteBuffer written = Helpers.writeClass(Helpers.readClass(ByteBuffer.wrap(original)), ByteBuffer.wrap(original));
		Class<?> copy = define(BytecodeSample.class.getName(), written);
		Object sample = copy.newInstance();

		assertEquals(Arrays.asList(10, 12, 1, 2, -1), Arrays.asList(call(sample, "select", 0), call(sample, "select", 2),
				call(sample, "select", 100), call(sample, "select", 100000), call(sample, "select", 5)));
		assertEquals("bc", call(sample, "tail", "abc"));
		assertEquals("caught", call(sample, "tail", ""));
		assertEquals(7L, copy.getField("total").get(sample));
		assertEquals("x!", ((Supplier<?>) call(sample, "suffix", "x")).get());
		assertEquals(1, call(sample, "size", false));

		BytecodeSample.Marked marked = copy.getAnnotation(BytecodeSample.Marked.class);
		assertEquals("class", marked.value());
		assertEquals(ElementType.TYPE, marked.kind());
		assertArrayEquals(new int[] {1, 2}, marked.numbers());
		assertEquals(String.class, marked.inner().value());
		BytecodeSample.Marked onField = copy.getField("total").getAnnotation(BytecodeSample.Marked.class);
		assertArrayEquals(new int[] {7}, onField.numbers());
		assertEquals(int[].class, onField.inner().value());

		// a second pass gives the same bytes: nothing is lost or added on the way
		byte[] again = new byte[written.remaining()];
		written.duplicate().get(again);
		ByteBuffer twice = Helpers.writeClass(Helpers.readClass(ByteBuffer.wrap(again)), ByteBuffer.wrap(again));
		assertEquals(ByteBuffer.wrap(again), twice);
	}

	@Test
	public void anEditedMethodVerifiesAndRuns() throws Exception {
		ClassData data = Helpers.readClass(ByteBuffer.wrap(bytes(BytecodeSample.class)));
		MethodInfo select = Helpers.findMethod(data, "select");
		// an inserted call at the start, and the constant 12 removed for 42
		Helpers.insertInsn(select.instructions, Helpers.createStaticCall("miteren/BytecodeSample/hit", "()V"));
		for (ListIterator<AbstractNode> it = Helpers.instructionIterator(select.instructions, 0); it.hasNext();) {
			AbstractNode node = it.next();
			if (node instanceof IntInsn && ((IntInsn) node).operand == 12) {
				it.remove();
				it.add(new IntInsn(16, 42));
			}
		}
		// a body rebuilt with a max stack too small for it, as ReplacementNames does
		MethodInfo tail = Helpers.findMethod(data, "tail");
		Helpers.clearMethodBody(tail);
		Helpers.appendInsn(tail.instructions, new VarInsn(25, 1));
		Helpers.appendInsn(tail.instructions, new DupInsn(4));
		Helpers.appendInsn(tail.instructions, new DupInsn(5));
		Helpers.appendInsn(tail.instructions, new MethodInsn(182, "java/lang/String", "substring", "(II)Ljava/lang/String;", false));
		Helpers.appendInsn(tail.instructions, new DupInsn(176));
		tail.maxStack = 1;

		Class<?> copy = define(BytecodeSample.class.getName(), Helpers.writeClass(data, null));
		Object sample = copy.newInstance();
		assertEquals(42, call(sample, "select", 2));
		assertEquals(11, call(sample, "select", 1));
		assertEquals(2, copy.getField("hits").get(null));
		assertEquals("b", call(sample, "tail", "abc"));
	}
}
