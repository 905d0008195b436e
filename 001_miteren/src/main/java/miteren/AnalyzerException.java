package miteren;

/**
 * A failure of the data-flow analysis at an instruction.
 */
public class AnalyzerException extends Exception {

	public final AbstractNode node;

	public AnalyzerException(AbstractNode node, String message) {
		super(message);
		this.node = node;
	}
}
