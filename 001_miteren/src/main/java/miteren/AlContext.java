/*
 * Static pass-throughs that create and tear down the OpenAL context through LWJGL's AL class.
 */
package miteren;

import org.lwjgl.LWJGLException;
import org.lwjgl.openal.AL;

@DoNotObfuscate
public class AlContext {
    public static void destroy() {
        AL.destroy();
    }

    public static void create() throws LWJGLException {
        AL.create();
    }
}
