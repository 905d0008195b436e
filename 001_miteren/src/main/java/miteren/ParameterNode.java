package miteren;

/**
 * A method parameter's name and access flags.
 */
public final class ParameterNode {

	public String name;
	public int access;

	public ParameterNode(String name, int access) {
		this.name = name;
		this.access = access;
	}
}
