package miteren;

/**
 * Empty interface; it only tags the types that implement it.
 */
interface Marker {
}
