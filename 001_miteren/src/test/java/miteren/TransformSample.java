package miteren;

/** A class ClassTransformer's registry patches in the tests. */
public class TransformSample {
	public int answer() {
		return 1;
	}

	public static int answerHook(TransformSample sample) {
		return 42;
	}
}
