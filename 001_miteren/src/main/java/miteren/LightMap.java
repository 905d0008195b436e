package miteren;

/**
 * A light map of the entity pass; none is made yet.
 */
final class LightMap {
}
