package miteren;

/**
 * A control-flow edge from a label (FrameArgs.typeInfo). Class files are written by the class-file
 * library, which keeps its own, so nothing fills it.
 */
final class ChunkSection {
}
