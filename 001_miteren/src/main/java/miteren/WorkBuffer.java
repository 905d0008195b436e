package miteren;

/**
 * A per-thread work buffer of the world renderer, one per render layer.
 */
public class WorkBuffer {
}
