// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer.texture;

import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;

public class TextureUtil {
    /** The buffer texture uploads go through. */
    private static final IntBuffer field_111000_c = BufferUtils.createIntBuffer(4194304);
}
