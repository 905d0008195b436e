package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.nio.ByteBuffer;
import java.util.Arrays;

import miteren.launch.ClassOrigin;

import org.junit.Test;

public class LwjglHookTransformerTest {

	private static ByteBuffer load(String name, ClassOrigin origin, ByteBuffer code) {
		return new ByteBufferTransformer().transform(name, name, code, origin, new Object[] {new LwjglHookTransformer()}, 0, 1);
	}

	@Test
	public void gameCallsOfLwjglGoToTheEncoders() throws Exception {
		ByteBuffer code = load("miteren.GlSample", ClassOrigin.MC, Classes.bytes("miteren.GlSample"));
		assertEquals(Arrays.asList("miteren/GlCallEncoder.enable (I)V", "miteren/GlCallEncoder.vertexPointerOffset (IIIJ)V",
				"miteren/TextureUnitCalls.setActiveTexture (I)V", "miteren/Gl20Commands.shaderSourceAsString (ILjava/lang/CharSequence;)V",
				"miteren/SharedContextHelper.linkDrawable (Lorg/lwjgl/opengl/SharedDrawable;Lorg/lwjgl/opengl/Drawable;)V",
				"miteren/SharedContextHelper.createContext (Lorg/lwjgl/opengl/SharedDrawable;)V", "org/lwjgl/opengl/GL11.glFinish ()V",
				"miteren/GlCallEncoder.genName ()I"), Classes.calls(code, "draw"));
		// Linking verifies the rewritten code; nothing of it runs.
		Classes loader = new Classes();
		loader.define("miteren.GlSample", code);
		Class.forName("miteren.GlSample", true, loader);
	}

	@Test
	public void theModsOwnAndExcludedClassesKeepTheirCalls() throws Exception {
		ByteBuffer sample = Classes.bytes("miteren.GlSample");
		assertSame(sample, load("miteren.GlSample", ClassOrigin.FC, sample));
		assertSame(sample, load("miteren.GlSample", ClassOrigin.LIBRARY, sample));
		ByteBuffer excluded = Classes.bytes("miteren.GlExcludedSample");
		assertSame(excluded, load("miteren.GlExcludedSample", ClassOrigin.MC, excluded));
	}

}
