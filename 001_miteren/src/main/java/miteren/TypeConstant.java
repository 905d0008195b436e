package miteren;

/**
 * A type constant: a class literal, an array or primitive type, or a method type. sort follows
 * the type sorts of the class-file library (9 array, 10 object, 11 method).
 */
public final class TypeConstant {

	public final int sort;
	public final String descriptor;

	public TypeConstant(int sort, String descriptor) {
		this.sort = sort;
		this.descriptor = descriptor;
	}
}
