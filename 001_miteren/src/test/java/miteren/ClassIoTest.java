package miteren;

import static miteren.Classes.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.annotation.ElementType;
import java.nio.ByteBuffer;
import java.util.Arrays;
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

}
