package miteren;

/**
 * A control-flow edge from a label (CodeLabel.typeInfo). Class files are written by the class-file
 * library, which keeps its own, so nothing fills it.
 */
final class Edge {
}
