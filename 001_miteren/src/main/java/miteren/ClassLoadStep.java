package miteren;

import java.util.Collections;
import java.util.Map;

/**
 * Replaces the class's content with the named class tree.
 */
class ClassLoadStep implements ExecutionStep {

	public final String className;
	public final Map context;
	private boolean finished;

	@Override
	final public void reset() {
		finished = false;
	}

	public ClassLoadStep(final String name) {
		this(name,Collections.emptyMap());
	}

	public ClassLoadStep(final String name,final Map context) {
		className = name;
		this.context = context;
	}

	@Override
	final public boolean execute(final ClassData classData, final MethodInfo mi) {

		ClassFileReader node;

		// An unknown class leaves the class data untouched.
		if ((node = NameMapper.loadClassTree(className)) == null)
			return false;
		
		classData.signature = null;
		classData.sourceFile = null;
		classData.sourceDebug = null;
		
		classData.outerClass = null;
		classData.outerMethod = null;
		classData.outerMethodDesc = null;

		classData.visibleAnnotations = null;
		classData.invisibleAnnotations = null;
		classData.visibleTypeAnnotations = null;
		classData.invisibleTypeAnnotations = null;
		classData.attributes = null;

		classData.interfaces.clear();
		classData.innerClasses.clear();
		classData.fields.clear();
		classData.methods.clear();

		NameMapper.acceptClass(node,new ClassDataCollector(this,classData,classData),0);
		
		finished = true;
		// Returns false even on success; completion is reported through isDone.
		return false;

	}

	@Override
	public final boolean isDone() {
		return finished;
	}

}
