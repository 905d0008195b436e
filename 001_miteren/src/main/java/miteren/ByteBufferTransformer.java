package miteren;

import java.nio.ByteBuffer;

import miteren.launch.ClassOrigin;

import org.objectweb.asm.ClassReader;

/**
 * Visitor stage of TransformerChain: the class is read once through the hooks that apply to it,
 * each bound in front of the next and the last in front of the writer. Every bound hook is then
 * reset and asked with isValid whether it changed anything; the written class is returned only if
 * one did.
 */
final class ByteBufferTransformer implements TransformerStage {

	@Override
	public final String transformName(String name) {
		return name;
	}

	@Override
	public final ByteBuffer transform(String transformedName, String name, ByteBuffer buffer, ClassOrigin origin, Object[] args, int from, int to) {
		RemapperHook[] hooks = new RemapperHook[to - from];
		int count = 0;
		for (int i = from; i < to; i++) {
			RemapperHook hook = (RemapperHook) args[i];
			if (hook.isApplicable(transformedName, origin, buffer != null)) hooks[count++] = hook;
		}
		if (count == 0) return buffer;
		ClassWriterAdapter writer = new ClassWriterAdapter();
		AbstractCheck[] checks = new AbstractCheck[count];
		ClassVisitorBase visitor = writer;
		boolean changed = false;
		int bound = count;
		try {
			while (bound > 0) {
				visitor = checks[bound - 1] = hooks[bound - 1].bind(visitor);
				bound--;
			}
			byte[] bytes = new byte[buffer.remaining()];
			buffer.duplicate().get(bytes);
			new ClassReader(bytes).accept(new ClassReaderAdapter(visitor), 0);
		} finally {
			// isValid releases what bind took, so every bound hook is asked, even after a failure.
			for (int i = bound; i < count; i++) {
				hooks[i].reset();
				changed |= checks[i].isValid();
			}
		}
		return changed ? ByteBuffer.wrap(writer.toByteArray()) : buffer;
	}

}
