/*
 * Exposes the OpenGL ContextCapabilities held in the global state returned by Allocator.globals().
 */
package miteren;

import org.lwjgl.opengl.ContextCapabilities;

@DoNotObfuscate
public class ContextCapabilitiesProvider
{

    public static ContextCapabilities getCapabilities()
    {
        return Allocator.globals().capabilities;
    }
    
}
