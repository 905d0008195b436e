package miteren;

/**
 * A light map of the entity pass.
 */
final class LightMap {
}
