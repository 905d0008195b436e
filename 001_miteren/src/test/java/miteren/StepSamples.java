package miteren;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.IntSupplier;

/** Methods shaped as the transform steps expect; each test rewrites one of them. */
public class StepSamples implements java.io.Serializable {
	public static final List<Object> recorded = new ArrayList<>();

	private int secret = 7;
	public int width = 3;
	public float minX, minY, maxX, maxY;
	public List<String> items;
	public StepSamples box;

	public static void record(Object... values) {
		recorded.add(java.util.Arrays.asList(values));
	}

	public void bounds(float a, float b, float c, float d) {
		minX = a;
		minY = b;
		maxX = c;
		maxY = d;
	}

	public String guarded(String s) {
		try {
			return s.substring(1);
		} catch (RuntimeException e) {
			return "caught";
		}
	}

	public int pick(int x) {
		int ignored = width;
		return x;
	}

	public int hash(Object o) {
		return 0;
	}

	public int realHash(Object o) {
		return 31;
	}

	public int viaInterface(IntSupplier s) {
		return s.getAsInt();
	}

	public int helper(IntSupplier s) {
		return s.getAsInt() + 100;
	}

	public static int supplied(IntSupplier s, StepSamples self) {
		return s.getAsInt() + self.width;
	}

	public boolean ready() {
		return true;
	}

	public long strip() {
		if (box.ready()) {
			width++;
		} else {
			width--;
		}
		tick(); tock(); return 5L;
	}

	public static void hook() {
		record("hook");
	}

	public static void tick() {
		record("tick");
	}

	public static void tock() {
		record("tock");
	}

	public static int abs(int a) {
		return Math.abs(a) + Math.abs(-a);
	}

	public static int square(int a) {
		return a * a;
	}

	public static long entry(long a, int b) {
		return a + b;
	}

	public static long entryHook(long a, int b) {
		return a * b;
	}

	public void spare() {
	}

	public int shadow(StepSamples other) {
		return other.measure(other, 5);
	}

	public int measure(StepSamples other, int n) {
		return n;
	}

	public static int shadowHook(StepSamples other) {
		return 77;
	}

	public long simple(int a, long b) {
		return a + b;
	}

	public void strings(boolean flag, StepSamples s) {
		if (flag) {
			s.first();
			s.second(1);
		}
		s.second(2);
		s.third();
	}

	public static void stringsHook(boolean flag, StepSamples s, int n) {
		record("target", flag, n);
	}

	public void first() {
		record("first");
	}

	public void third() {
		record("third");
	}

	public void second(int n) {
		record("second", n);
	}

	public List<String> wrapped() {
		items = Collections.emptyList();
		return items;
	}

	public static List<String> wrapHook(StepSamples s) {
		return Collections.singletonList("hooked");
	}

	public static List<String> wrapHook(StepSamples s, String text) {
		return Collections.singletonList(text);
	}

	public boolean yes() {
		return true;
	}

	public int readWidth() {
		return width;
	}

	public static int widthHook(StepSamples s) {
		return 99;
	}
}
