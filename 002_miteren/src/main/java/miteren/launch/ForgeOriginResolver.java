/*
 * Turns a FORGE origin into MC for classes outside net.minecraftforge; every other origin passes
 * through unchanged.
 */
package miteren.launch;

final class ForgeOriginResolver implements OriginResolver {
    @Override
    public final ClassOrigin resolve(ClassOrigin origin, String name) {
        return origin == ClassOrigin.FORGE && !name.startsWith("net.minecraftforge.") ? ClassOrigin.MC : origin;
    }
}
