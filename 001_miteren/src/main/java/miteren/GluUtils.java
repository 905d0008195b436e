/*
 * Exposes GLU calls. unProject and errorString hand straight to LWJGL's GLU. build2DMipmaps
 * instead packs its arguments and pixels into a command on the current context's channel, flushes
 * it and returns the reply as the GLU result. The pixel byte size comes from LWJGL's
 * Util.bytesPerPixel, reached by reflection.
 */
package miteren;

import java.lang.reflect.Method;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;
import org.lwjgl.util.glu.Util;

@DoNotObfuscate
public class GluUtils {
    private static final Method bytesPerPixelMethod = AsmUtil.findMethod(Util.class, "bytesPerPixel", new Class[]{Integer.TYPE, Integer.TYPE});

    public static boolean unProject(float win_x, float win_y, float win_z, FloatBuffer model, FloatBuffer proj, IntBuffer viewport, FloatBuffer obj_pos) {
        return GLU.gluUnProject(win_x, win_y, win_z, model, proj, viewport, obj_pos);
    }

    public static String errorString(int error_code) {
        return GLU.gluErrorString(error_code);
    }

    public static int build2DMipmaps(int target, int components, int width, int height, int format, int type, ByteBuffer data) {
        CommandChannel channel;
        if(width > 0 && height > 0) {
            // Width times height times bytes per pixel; for example 4 by 2 at 4 bytes per pixel
            // gives 32.
            int size = width * height * ((Integer)AsmUtil.invoke(bytesPerPixelMethod, null, new Object[]{Integer.valueOf(format), Integer.valueOf(type)})).intValue();
            if(data.remaining() < size) {
                throw new BufferUnderflowException();
            } else {
                GlContext context;
                // Inside glBegin..glEnd the call records GL_INVALID_OPERATION on the context and
                // sends no command.
                if((context = Allocator.current()).primitiveMode != -1) {
                    Allocator.raiseError(context, GL11.GL_INVALID_OPERATION, "gluBuild2DMipmaps within glBegin..glEnd");
                    return 100904;
                } else {
                    // The 28-byte header holds the seven ints written below, followed by size
                    // bytes of pixels.
                    ByteBuffer buffer = Allocator.reserve(channel = Allocator.current().channel, GlCommand.GLU_BUILD_2D_MIPMAPS, 28 + size + 4);
                    buffer.putInt(target);
                    buffer.putInt(components);
                    buffer.putInt(width);
                    buffer.putInt(height);
                    buffer.putInt(format);
                    buffer.putInt(type);
                    buffer.putInt(size);
                    int pos = data.position();
                    int limit = data.limit();
                    // Limiting data to size bytes copies exactly the needed pixels; position and
                    // limit are then restored, so the caller's buffer is left as it was.
                    data.limit(data.position() + size);
                    buffer.put(data);
                    data.position(pos);
                    data.limit(limit);
                    return ((Integer)Allocator.readReply(Allocator.flush(channel))).intValue();
                }
            }
        } else {
            // Zero or negative dimensions return GLU_INVALID_VALUE before the data buffer is
            // checked.
            return GLU.GLU_INVALID_VALUE;
        }
    }
}
