package miteren;

import java.nio.ByteBuffer;

import miteren.launch.ClassOrigin;

/**
 * A stage of TransformerChain. Its hooks are the entries args[from..to) of the chain's call
 * arguments.
 */
interface TransformerStage {

	String transformName(String name);

	ByteBuffer transform(String transformedName, String name, ByteBuffer buffer, ClassOrigin origin, Object[] args, int from, int to);

}
