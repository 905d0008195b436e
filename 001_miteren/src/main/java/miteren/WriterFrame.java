package miteren;

/**
 * The stack map frame a writer computes at a label (CodeLabel.chunkInfo). Class files are written by
 * the class-file library, which keeps its own, so nothing fills it.
 */
final class WriterFrame {
}
