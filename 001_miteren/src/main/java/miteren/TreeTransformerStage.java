package miteren;

import java.nio.ByteBuffer;

import miteren.launch.ClassOrigin;

/**
 * Tree stage of TransformerChain: parses the class once for the hooks that want it and writes it
 * back only when one of them changed it.
 */
final class TreeTransformerStage implements TransformerStage {

	@Override
	public final String transformName(String name) {
		return name;
	}

	@Override
	public final ByteBuffer transform(String transformedName, String name, ByteBuffer buffer, ClassOrigin origin, Object[] args, int from, int to) {
		ClassData clazz = null;
		boolean changed = false;
		for (int i = from; i < to; i++) {
			Transformer hook = (Transformer) args[i];
			if (hook.isTransformable(transformedName, origin, buffer != null)) {
				if (clazz == null) clazz = Helpers.readClass(buffer);
				changed |= hook.transform(transformedName, clazz);
			}
		}
		return changed ? Helpers.writeClass(clazz, buffer) : buffer;
	}

}
