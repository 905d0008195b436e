package miteren;

import org.lwjgl.opengl.Drawable;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.SharedDrawable;

/** Game code calling LWJGL directly; GlExcludedSample is the same, excluded from the rewrite. */
public class GlSample {
	public static int draw(Drawable display) throws Exception {
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		GL11.glVertexPointer(3, GL11.GL_FLOAT, 0, 0L);
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		GL20.glShaderSource(1, "void main() {}");
		SharedDrawable shared = new SharedDrawable(display);
		shared.makeCurrent();
		GL11.glFinish();
		return GL11.glGenTextures();
	}
}

@ExcludeFromTransform
class GlExcludedSample {
	static void draw() {
		GL11.glEnable(GL11.GL_DEPTH_TEST);
	}
}
