package miteren;

import org.objectweb.asm.commons.Remapper;

/**
 * What RemappingFieldVisitor renames by: the class-file library's remapper.
 */
final class RemapContext {

	public Remapper remapper;
}
