package miteren;

/**
 * A value of the data-flow analysis.
 */
public interface AnalyzerValue {
}
