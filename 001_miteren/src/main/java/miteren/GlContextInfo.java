/*
 * Snapshots the current OpenGL context when constructed: its capabilities, its vendor, renderer
 * and version strings, and the viewport size. It must therefore be built on a thread that has a
 * current GL context.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.lwjgl.opengl.ContextCapabilities;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GLContext;

public class GlContextInfo {
	public final ContextCapabilities capabilities;
	public final String vendor;
	public final String renderer;
	public final String version;
	public final int width;
	public final int height;
	public final ContextProfile profile;
	/** The first error glGetError reported on the GL thread, until the game reads it. */
	public final Errors errors = new Errors();

	public static final class Errors {
		public volatile int pending;
	}

	@DoNotObfuscate
	public GlContextInfo() {
		// A direct buffer in native order, so GL can write into it and getInt reads the ints back
		// correctly.
		ByteBuffer buffer = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder());

		this.capabilities = GLContext.getCapabilities();
		this.vendor = GL11.glGetString(GL11.GL_VENDOR);
		this.renderer = GL11.glGetString(GL11.GL_RENDERER);
		this.version = GL11.glGetString(GL11.GL_VERSION);

		GL11.glGetInteger(GL11.GL_VIEWPORT, buffer.asIntBuffer());
		// GL_VIEWPORT returns x, y, width and height as four ints, so width sits at byte 8 and
		// height at byte 12.
		this.width = buffer.getInt(8);
		this.height = buffer.getInt(12);

		// These checks run only when assertions are enabled.
		assert width == Display.getWidth();
		assert height == Display.getHeight();
		this.profile = ContextProfile.DEFAULT;
	}
}
