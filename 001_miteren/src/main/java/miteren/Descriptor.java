/*
 * Plain mutable record of a name, access flags and a parameter list; the list is kept by reference
 * as passed.
 */
package miteren;

import java.util.List;

public final class Descriptor {
	public Descriptor(String name, int access, List parameters) {
		this.name = name;
		this.access = access;
		this.parameters = parameters;
	}

	public String name;
	public int access;
	public List parameters;
}
