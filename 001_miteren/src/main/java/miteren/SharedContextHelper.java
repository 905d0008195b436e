/*
 * Static hooks that take LWJGL shared drawables but have empty bodies, so calling them has no
 * effect.
 */
package miteren;

import org.lwjgl.opengl.Drawable;
import org.lwjgl.opengl.SharedDrawable;

@DoNotObfuscate
public class SharedContextHelper
{
	
    public static void createContext(SharedDrawable drawable)
    {
    }

    public static void destroyContext(SharedDrawable drawable)
    {
    }

    public static void linkDrawable(SharedDrawable sharedDrawable, Drawable original)
    {
    }
    
}
