package miteren;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.function.Supplier;

/**
 * Read and written by ClassIoTest: switches, try/catch, a lambda, annotations and a merge of two
 * list types.
 */
@BytecodeSample.Marked(value = "class", kind = ElementType.TYPE, numbers = {1, 2}, inner = @BytecodeSample.Inner(String.class))
public class BytecodeSample {

	@Retention(RetentionPolicy.RUNTIME)
	public @interface Marked {
		String value();

		ElementType kind();

		int[] numbers() default {7};

		Inner inner();
	}

	@Retention(RetentionPolicy.RUNTIME)
	public @interface Inner {
		Class<?> value();
	}

	@Marked(value = "field", kind = ElementType.FIELD, inner = @Inner(int[].class))
	public long total = 5;

	public int select(int key) {
		switch (key) {
		case 0:
			return 10;
		case 1:
			return 11;
		case 2:
			return 12;
		}
		switch (key) {
		case 100:
			return 1;
		case 100000:
			return 2;
		}
		return -1;
	}

	public String tail(String text) {
		try {
			return text.substring(1);
		} catch (RuntimeException e) {
			return "caught";
		} finally {
			total++;
		}
	}

	public Supplier<String> suffix(String text) {
		return () -> text + "!";
	}

	public int size(boolean array) {
		AbstractList<String> list = array ? new ArrayList<String>() : new LinkedList<String>();
		list.add("a");
		return list.size();
	}
}
