package miteren;

/**
 * The texture helper TextureFieldAccess holds.
 */
class TextureHelper {
}
