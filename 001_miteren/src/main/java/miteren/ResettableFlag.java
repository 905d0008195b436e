package miteren;

/**
 * Base for steps whose isDone just reports flag. Subclasses set the flag, and reset clears it.
 */
abstract class ResettableFlag implements ExecutionStep {
	public boolean flag;

	@Override
	public final boolean isDone() {
		return flag;
	}

	@Override
	public final void reset() {
		flag = false;
	}

	public ResettableFlag() {
	}
}
