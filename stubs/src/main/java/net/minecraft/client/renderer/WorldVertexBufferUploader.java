// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer;

import java.nio.ByteBuffer;

import net.minecraft.client.renderer.vertex.VertexFormat;

import org.lwjgl.opengl.GL11;

/** Draws a finished builder from client-side arrays and resets it. */
public class WorldVertexBufferUploader {
    public void func_181679_a(BufferBuilder builder) {
        if (builder.func_178989_h() > 0) {
            VertexFormat format = builder.func_178973_g();
            ByteBuffer data = builder.func_178966_f();
            int stride = format.getSize();
            GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
            GL11.glVertexPointer(3, GL11.GL_FLOAT, stride, slice(data, format.getOffset('P')));
            if (format.getOffset('C') >= 0) {
                GL11.glEnableClientState(GL11.GL_COLOR_ARRAY);
                GL11.glColorPointer(4, GL11.GL_UNSIGNED_BYTE, stride, slice(data, format.getOffset('C')));
            }
            if (format.getOffset('T') >= 0) {
                GL11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
                GL11.glTexCoordPointer(2, GL11.GL_FLOAT, stride, slice(data, format.getOffset('T')));
            }
            GL11.glDrawArrays(builder.func_178979_i(), 0, builder.func_178989_h());
            GL11.glDisableClientState(GL11.GL_VERTEX_ARRAY);
            GL11.glDisableClientState(GL11.GL_COLOR_ARRAY);
            GL11.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        }
        builder.func_178965_a();
    }

    private static ByteBuffer slice(ByteBuffer data, int offset) {
        ByteBuffer view = data.duplicate();
        view.position(offset);
        return view.slice().order(data.order());
    }
}
