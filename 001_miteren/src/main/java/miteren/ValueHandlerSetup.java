package miteren;

/**
 * Created once by ValueHandler's static initialiser after its handlers exist; it holds nothing.
 */
final class ValueHandlerSetup {
}
