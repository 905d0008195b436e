package miteren;

/**
 * A step that walks a method as a state machine and sets aborted when the walk has passed the
 * code it rewrites; it is done once that happened.
 */
abstract class BaseTransformer implements ExecutionStep {

	boolean aborted;

	@Override
	public final boolean isDone() {
		return aborted;
	}

	@Override
	public final void reset() {
		aborted = false;
	}

}
