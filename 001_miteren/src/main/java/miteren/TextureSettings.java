package miteren;

/**
 * The texture settings TextureFieldAccess keeps; none are set yet.
 */
final class TextureSettings {
}
