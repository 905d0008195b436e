/*
 * Maps class names, and method and field names given their descriptor and owner.
 */
package miteren;

public interface NameRemapper {
	String mapClass(String className);

	String mapMethod(String methodName, String methodDesc, String owner);

	String mapField(String fieldName, String fieldDesc, String owner);
}
