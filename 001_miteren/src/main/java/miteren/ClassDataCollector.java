package miteren;

import java.util.HashMap;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;

/**
 * Takes in a loaded class for ClassLoadStep and records it into the target under the name of the
 * named class: the loaded class's own name and the names in the step's context are renamed
 * throughout, by the class-file library's remapper.
 */
final class ClassDataCollector extends ClassVisitorBase {

	private final ClassLoadStep step;
	private final ClassData named;
	private final ClassData target;
	private final ClassWriterAdapter loaded = new ClassWriterAdapter();

	ClassDataCollector(ClassLoadStep step, ClassData named, ClassData target) {
		this.step = step;
		this.named = named;
		this.target = target;
		nextVisitor = loaded;
	}

	@Override
	public final void visitEnd() {
		super.visitEnd();
		Map<String, String> names = new HashMap<>(step.context);
		names.put(step.className, named.name);
		new ClassReader(loaded.toByteArray()).accept(new ClassRemapper(new ClassReaderAdapter(target), new SimpleRemapper(names)), 0);
	}

}
