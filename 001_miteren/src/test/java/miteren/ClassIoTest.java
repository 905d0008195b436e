package miteren;

import static miteren.Classes.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.annotation.ElementType;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.ListIterator;
import java.util.function.Supplier;

import org.junit.Test;

public class ClassIoTest {

	@Test
	public void aClassPassingThroughUnchangedLoadsAndBehavesTheSame() throws Exception {
		ByteBuffer original = Classes.bytes("miteren.BytecodeSample");
		ByteBuffer written = Helpers.writeClass(Helpers.readClass(original), original);
		Class<?> copy = new Classes().define("miteren.BytecodeSample", written);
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
		assertEquals(written, Helpers.writeClass(Helpers.readClass(written), written));
	}

	@Test
	public void anEditedMethodVerifiesAndRuns() throws Exception {
		ClassData data = Helpers.readClass(Classes.bytes("miteren.BytecodeSample"));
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

		Class<?> copy = new Classes().define("miteren.BytecodeSample", Helpers.writeClass(data, null));
		Object sample = copy.newInstance();
		assertEquals(42, call(sample, "select", 2));
		assertEquals(11, call(sample, "select", 1));
		assertEquals(2, copy.getField("hits").get(null));
		assertEquals("b", call(sample, "tail", "abc"));
	}
}
