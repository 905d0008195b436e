package miteren;

/** A step applied to a class and one of its methods.
 */

interface ExecutionStep {

	/**
	 * Applies the step to a class and method.
	 */
	boolean execute(final ClassData classData,final MethodInfo mi);

	boolean isDone();

	void reset();

}
