/*
 * Runs an entry-point method handle with its arguments on a new thread that carries its own
 * GlContext.
 */
package miteren;

import java.lang.invoke.MethodHandle;

public class EntryThread extends Thread {
	public static EntryThread current;

	public EntryThread(MethodHandle entryPoint, String[] args) {
		this.entryPoint = entryPoint;
		this.args = args;
	}

	public void run() {
		try {
			// invokeExact needs the handle's type to be exactly (String[])void, else it throws
			// WrongMethodTypeException, which the catch below prints and wraps.
			entryPoint.invokeExact(args);
		} catch (Throwable ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	public GlContext context = new GlContext(new CommandChannel());
	private MethodHandle entryPoint;
	final String[] args;
}
