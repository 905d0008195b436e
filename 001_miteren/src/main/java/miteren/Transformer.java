package miteren;

import miteren.launch.ClassOrigin;

/**
 * A tree hook of TreeTransformerStage: asked about each class, then handed the parsed class.
 */
interface Transformer {

	boolean isTransformable(String name, ClassOrigin origin, boolean hasBytes);

	/**
	 * True when the class was changed and must be written back.
	 */
	boolean transform(String name, ClassData clazz);

}
