package miteren;

import org.objectweb.asm.Attribute;

/**
 * A class-file attribute this project does not interpret, kept as the reader gave it so the
 * writer puts it back unchanged.
 */
public final class RawAttribute {

	public final Attribute attribute;

	public RawAttribute(Attribute attribute) {
		this.attribute = attribute;
	}
}
