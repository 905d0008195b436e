package miteren;

/**
 * A step that walks a method as a state machine and gives up, setting aborted, when the method
 * does not have the expected shape; it is done unless it gave up.
 */
abstract class BaseTransformer implements ExecutionStep {

	boolean aborted;

	@Override
	public final boolean isDone() {
		return !aborted;
	}

	@Override
	public final void reset() {
		aborted = false;
	}

}
