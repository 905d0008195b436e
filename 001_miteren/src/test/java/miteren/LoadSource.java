package miteren;

/** Loaded by ClassLoadStep in place of another class. */
public class LoadSource {
	public static LoadSource make() {
		return new LoadSource();
	}

	public Object part() {
		return new TransformSample();
	}
}
