package miteren;

/**
 * An argument that InsnHook passes to its hook call after the owning object.
 */
interface HookArgument {
	/** The instructions that push the argument; they are moved into the call's block. */
	InsnList code();

	/** The argument's type descriptor in the call. */
	String descriptor();
}
