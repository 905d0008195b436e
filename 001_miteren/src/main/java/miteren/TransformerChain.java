/*
 * Applies transformer stages to class names and bytes, read from the volatile transformers field.
 * Its args array holds groups of a stage, a hook count and that many hook entries; the static
 * block registers two stages with NameMapper at class initialization.
 */
package miteren;

import java.nio.ByteBuffer;

import miteren.launch.ClassOrigin;

final public class TransformerChain implements miteren.launch.ClassTransformer {
	static {
		NameMapper.registerTransformer(new ByteBufferTransformer());
		NameMapper.registerTransformer(new TreeTransformerStage());
	}

	final public String transformLoadedName(String name) {
		return name;
	}

	final public String transformLookupName(String name) {
		// The volatile field is read once so a whole walk sees one snapshot; null means no stages,
		// so the name passes through unchanged.
		CallArgs transformers = TransformerChain.transformers;
		if (transformers == null) return name;
		Object[] pairs = transformers.args;
		// each transformer is followed by its argument count; walk back from the end
		for(int i = pairs.length - 1; i >= 0; i--) {
			if (pairs[i] instanceof Integer) {
				name = ((TransformerStage)pairs[--i]).transformName(name);
			}
		}
		return name;
	}

	final public ByteBuffer transformBytes(String transformedName, String name, ByteBuffer buffer, ClassOrigin origin) {
		CallArgs transformers = TransformerChain.transformers;
		if (transformers == null) return buffer;
		Object[] pairs = transformers.args;
		for(int i = 0; i < pairs.length; ) {
			TransformerStage transformer = (TransformerStage)pairs[i];
			int hookCount = (Integer)pairs[i + 1];
			// Arguments evaluate left to right, so the start uses the old i and the end the
			// advanced i: with [T, 2, a, b, U, 0], T gets 2 to 4, then i is 4 and U gets 6 to 6.
			buffer = transformer.transform(transformedName, name, buffer, origin, pairs, i + 2, i += hookCount + 2);
		}
		return buffer;
	}

	public static volatile CallArgs transformers;
}
