package miteren;

/**
 * The texture settings TextureFieldAccess keeps.
 */
final class TextureSettings {
}
