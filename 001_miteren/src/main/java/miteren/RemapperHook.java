package miteren;

import miteren.launch.ClassOrigin;

/**
 * A visitor hook of ByteBufferTransformer: bound in front of the next visitor for one class, then
 * asked with isValid whether it changed anything.
 */
interface RemapperHook {

	boolean isApplicable(String name, ClassOrigin origin, boolean hasBytes);

	AbstractCheck bind(ClassVisitorBase visitor);

	void reset();

}
