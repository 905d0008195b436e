/*
 * Decides per class name whether loading takes the transforming path.
 */
package miteren.launch;

public interface ClassLoadFilter {

    boolean shouldTransform(String name);
}
