package miteren;

@SuppressWarnings("serial")
public final class LineParseException extends Exception {

	/**
	 * Message prefixed with the line number, for example "Line 3: msg".
	 */
	public LineParseException(final int line, final String msg) {
		super(new StringBuilder().append("Line ").append(line).append(": ").append(msg).toString());
	}
	
}
