/*
 * Mutable result of launch preparation: game arguments, main class name and entry-point handle.
 */
package miteren.launch;

import java.lang.invoke.MethodHandle;
import java.util.List;

public class LaunchTarget {
    public List<String> args;
    public String mainClass;
    public MethodHandle entryPoint;
}
