package miteren;

/**
 * A step that walks a method as a state machine and sets ended when the walk reaches the end of
 * the code it rewrites; it is done once that happened.
 */
abstract class BaseTransformer implements ExecutionStep {

	boolean ended;

	@Override
	public final boolean isDone() {
		return ended;
	}

	@Override
	public final void reset() {
		ended = false;
	}

}
