/*
 * Implements the GL13 texture-unit calls against the current GlContext: each call checks or
 * updates the context's tracked state, notes the change on any active attribute stack, then queues
 * a GlCommand on the context's channel. setActiveTexture and setClientActiveTexture reject units
 * below GL_TEXTURE0 by raising GL_INVALID_ENUM and sending nothing.
 */
package miteren;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

@DoNotObfuscate
public class TextureUnitCalls
{
    public static void setActiveTexture(final int n) {
        final GlContext renderContext = Allocator.current();
        if (n < GL13.GL_TEXTURE0) {
            Allocator.raiseError(renderContext, GL11.GL_INVALID_ENUM, "invalid texture for glClientActive: %d", n);
            return;
        }
        // With an attribute stack present, its activeTextureDirty flag is set before the active
        // unit changes.
        if (renderContext.attribStack != null) {
            renderContext.attribStack.activeTextureDirty = true;
        }
        Allocator.applyActiveTexture(renderContext, n);
        Allocator.send(renderContext.channel, GlCommand.GL13_ACTIVE_TEXTURE, n);
    }
    
    public static void setClientActiveTexture(final int n) {
        final GlContext renderContext = Allocator.current();
        if (n < GL13.GL_TEXTURE0) {
            Allocator.raiseError(renderContext, GL11.GL_INVALID_ENUM, "invalid texture for glClientActiveTexture: %d", n);
            return;
        }
        Allocator.applyClientActiveTexture(renderContext, n);
        Allocator.send(renderContext.channel, GlCommand.GL13_CLIENT_ACTIVE_TEXTURE, n);
    }
    
    public static void multiTexCoord2f(final int n, final float offsetY, final float offsetX) {
        final GlContext context;
        final TextureUnitState unit = Allocator.unitState(context = Allocator.current(), n);
        if (context.attribStack != null) {
            // The stack frame index is the unit number, e.g. GL_TEXTURE2 gives frame 2.
            Allocator.frameAt(context.attribStack, n - GL13.GL_TEXTURE0).texCoord = true;
        }
        unit.offsetY = offsetY;
        unit.offsetX = offsetX;
        final CommandChannel channel;
        final ByteBuffer buffer;
        (buffer = Allocator.reserve(channel = context.channel, GlCommand.GL13_MULTI_TEX_COORD_2F, 12)).putInt(n);
        buffer.putFloat(offsetY);
        buffer.putFloat(offsetX);
        CommandChannel.release(channel);
    }
}
