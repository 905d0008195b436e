package miteren;

/**
 * A failure of the data-flow analysis at an instruction.
 */
public class AnalyzerException extends Exception {
}
