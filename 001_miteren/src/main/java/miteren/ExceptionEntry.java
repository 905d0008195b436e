package miteren;

import java.util.List;

/**
 * Record of an exception type, start position and handlers.
 */
public final class ExceptionEntry {

	public ExceptionEntry(final String type, final int start, final List handlers) {
		this.type = type;
		this.start = start;
		this.handlers = handlers;
	}

	public String type;
	public int start;
	public List handlers;

}
