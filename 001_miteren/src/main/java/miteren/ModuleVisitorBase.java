package miteren;

/**
 * Base visitor that forwards each call to an optional delegate; with no delegate every call does
 * nothing.
 */
public abstract class ModuleVisitorBase {

	private ModuleVisitorBase delegate;

	public ModuleVisitorBase() {
		this(null);
	}

	/**
	 * A null visitor is allowed and makes this a sink.
	 */
	public ModuleVisitorBase(final ModuleVisitorBase visitor) {
		this.delegate = visitor;
	}

	public void emitMulti(final String string, final String... args) {
		if (this.delegate != null) this.delegate.emitMulti(string,args);
	}

	public void emitSimple(final String string) {
		if (this.delegate != null) this.delegate.emitSimple(string);
	}

	public void emitWithArgs(final String string, final int value, final String... args) {
		if (this.delegate != null) this.delegate.emitWithArgs(string,value,args);
	}

	public void emitIndexed(final String string, final int value, final String... args) {
		if (this.delegate != null) this.delegate.emitIndexed(string,value,args);
	}

	public void emitName(final String string) {
		if (this.delegate != null) this.delegate.emitName(string);
	}

	public void emitText(final String string) {
		if (this.delegate != null) this.delegate.emitText(string);
	}

	public void emitPair(final String first, final int value, final String second) {
		if (this.delegate != null) this.delegate.emitPair(first,value,second);
	}

	public void flush() {
		if (this.delegate != null) this.delegate.flush();
	}

	/**
	 * Stored but never read here.
	 */
	private int api = 393216;

}
