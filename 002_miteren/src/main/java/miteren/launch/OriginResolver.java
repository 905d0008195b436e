/*
 * Lets the class loader remap the origin assigned to a class, given the class name.
 */
package miteren.launch;

public interface OriginResolver {
    ClassOrigin resolve(ClassOrigin origin, String name);
}
