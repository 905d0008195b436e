/*
 * Holds shared render scratch storage created at class load: four IntLists, one LWJGL direct
 * IntBuffer and a flag read reflectively from OpenGlHelper.
 */
package miteren;

import java.nio.IntBuffer;

import net.minecraft.client.renderer.OpenGlHelper;

import org.lwjgl.BufferUtils;

public class RenderBuffers
{
    static final boolean assertionsOff;
    public static final IntList cacheA;
    public static final boolean fieldAvailable;
    public static final IntBuffer intBuffer;
    public static final IntList cacheSmall;
    public static final IntList cacheB;
    public static final IntList cacheC;
    public static final int bufferSize;
    
    static {
        assertionsOff = !RenderBuffers.class.desiredAssertionStatus();
        // The field is read with a null instance, so it must be static.
        fieldAvailable = NameMapper.readBoolean(NameMapper.findField(OpenGlHelper.class, "field_153214_y", true), null);
        cacheA = new IntList(64);
        cacheB = new IntList(64);
        cacheC = new IntList(64);
        cacheSmall = new IntList(32);
        // The buffer holds at least 4096 ints and at least the largest list capacity, which gives
        // 4096 with the sizes here.
        intBuffer = BufferUtils.createIntBuffer(bufferSize = Math.max(4096, Math.max(Math.max(64, 64), 32)));
    }
}
