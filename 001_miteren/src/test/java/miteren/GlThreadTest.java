package miteren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.lwjgl.opengl.GL11.*;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.junit.Test;

/**
 * The game's GL calls go through the encoders on EntryThread while fl runs the window and executes
 * them in a real GL context (Xvfb and Mesa).
 */
public class GlThreadTest {
	static Throwable failure;

	/** Runs the named static method of this class as the game's main, and fl on this thread. */
	static void runGame(String method) throws Throwable {
		failure = null;
		Allocator.startMain(MethodHandles.lookup().findStatic(GlThreadTest.class, method, MethodType.methodType(void.class, String[].class)), new String[] {"--width", "64", "--height", "64"});
		fl.a();
		if (failure != null) {
			throw failure;
		}
	}

	static int[] pixels() {
		int copy = GlCallEncoder.genName();
		GlCallEncoder.bindTexture(GL_TEXTURE_2D, copy);
		GlCallEncoder.texImage2D(GL_TEXTURE_2D, 0, GL_RGBA, 64, 64, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
		GlCallEncoder.copyTexSubImage2D(GL_TEXTURE_2D, 0, 0, 0, 0, 0, 64, 64);
		IntBuffer image = IntBuffer.allocate(64 * 64);
		GlCallEncoder.getTexImage(GL_TEXTURE_2D, 0, GL_RGBA, GL_UNSIGNED_BYTE, image);
		return image.array();
	}

	/** An RGBA colour as GL_UNSIGNED_BYTE pixels read into a native-order int. */
	static int rgba(int r, int g, int b) {
		return ByteBuffer.wrap(new byte[] {(byte) r, (byte) g, (byte) b, (byte) 255}).order(ByteOrder.nativeOrder()).getInt();
	}

	static void quad(float x, float y) {
		GlCallEncoder.begin(GL_QUADS);
		GlCallEncoder.texCoord2f(0, 0);
		GlCallEncoder.vertex2f(x, y);
		GlCallEncoder.texCoord2f(1, 0);
		GlCallEncoder.vertex2f(x + 32, y);
		GlCallEncoder.texCoord2f(1, 1);
		GlCallEncoder.vertex2f(x + 32, y + 32);
		GlCallEncoder.texCoord2f(0, 1);
		GlCallEncoder.vertex2f(x, y + 32);
		GlCallEncoder.end();
	}

	static void ortho() {
		GlCallEncoder.viewport(0, 0, 64, 64);
		GlCallEncoder.matrixMode(GL_PROJECTION);
		GlCallEncoder.loadIdentity();
		GlCallEncoder.ortho(0, 64, 0, 64, -1, 1);
		GlCallEncoder.matrixMode(GL_MODELVIEW);
		GlCallEncoder.loadIdentity();
	}

	@Test
	public void frameQueriesAndErrors() throws Throwable {
		runGame("frame");
	}

	public static void frame(String[] args) {
		try {
			ortho();
			GlCallEncoder.clearColor(1, 0, 0, 1);
			GlCallEncoder.clear(GL_COLOR_BUFFER_BIT);
			// green quad bottom left, drawn with the modelview matrix uploaded before the draw
			GlCallEncoder.pushMatrix();
			GlCallEncoder.translate(32, 0, 0);
			GlCallEncoder.color4f(0, 1, 0, 1);
			quad(-32, 0);
			GlCallEncoder.popMatrix();
			// blue 1x1 texture bottom right
			int texture = GlCallEncoder.genName();
			GlCallEncoder.bindTexture(GL_TEXTURE_2D, texture);
			GlCallEncoder.texParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
			GlCallEncoder.texImage2D(GL_TEXTURE_2D, 0, GL_RGBA, 1, 1, 0, GL_RGBA, GL_UNSIGNED_BYTE, IntBuffer.wrap(new int[] {rgba(0, 0, 255)}));
			GlCallEncoder.enable(GL_TEXTURE_2D);
			GlCallEncoder.color4f(1, 1, 1, 1);
			quad(32, 0);
			GlCallEncoder.disable(GL_TEXTURE_2D);
			// a display list: yellow quad top right
			int list = GlCallEncoder.genLists(1);
			GlCallEncoder.newList(list, GL_COMPILE);
			GlCallEncoder.color4f(1, 1, 0, 1);
			quad(32, 32);
			GlCallEncoder.endList();
			GlCallEncoder.callList(list);
			int[] image = pixels();
			assertEquals(rgba(0, 255, 0), image[16 * 64 + 16]);
			assertEquals(rgba(0, 0, 255), image[16 * 64 + 48]);
			assertEquals(rgba(255, 255, 0), image[48 * 64 + 48]);
			assertEquals(rgba(255, 0, 0), image[48 * 64 + 16]);

			// real values of the Mesa context
			assertTrue(GlCallEncoder.getString(GL_VERSION).contains("Mesa"));
			assertTrue(GlCallEncoder.getString(GL_EXTENSIONS).contains("GL_ARB_"));
			assertTrue(GlCallEncoder.getStateInt(GL_MAX_TEXTURE_SIZE) >= 1024);
			IntBuffer names = IntBuffer.allocate(2);
			GlCallEncoder.genTextures(names);
			assertTrue(names.get(0) != 0 && names.get(1) != 0 && names.get(0) != names.get(1));

			// an invalid call is reported once, as raiseError sets it; GL's own errors come after
			GlCallEncoder.end();
			assertEquals(GL_INVALID_OPERATION, GlCallEncoder.getError());
			assertEquals(GL_NO_ERROR, GlCallEncoder.getError());
			GlCallEncoder.pixelStorei(GL_UNPACK_ALIGNMENT, 3);
			GlCallEncoder.getStateInt(GL_MAX_TEXTURE_SIZE);
			assertEquals(GL_INVALID_VALUE, GlCallEncoder.getError());
		} catch (Throwable t) {
			failure = t;
		}
	}

	@Test
	public void encoderFamilies() throws Throwable {
		runGame("families");
	}

	static int getInteger(int pname) {
		IntBuffer value = IntBuffer.allocate(16);
		GlCallEncoder.getInteger(pname, value);
		return value.get(0);
	}

	static float[] getFloats(int pname, int count) {
		FloatBuffer values = FloatBuffer.allocate(16);
		GlCallEncoder.getFloat(pname, values);
		float[] result = new float[count];
		values.get(result);
		return result;
	}

	public static void families(String[] args) {
		try {
			// GL11 state
			GlCallEncoder.blendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
			GlCallEncoder.depthFunc(GL_LEQUAL);
			GlCallEncoder.enable(GL_CULL_FACE);
			GlCallEncoder.cullFace(GL_FRONT);
			GlCallEncoder.lineWidth(2);
			GlCallEncoder.alphaFunc(GL_GREATER, 0.25f);
			GlCallEncoder.fogParam(GL_FOG_START, 3);
			assertEquals(GL_SRC_ALPHA, getInteger(GL_BLEND_SRC));
			assertEquals(GL_ONE_MINUS_SRC_ALPHA, getInteger(GL_BLEND_DST));
			assertEquals(GL_LEQUAL, getInteger(GL_DEPTH_FUNC));
			assertEquals(GL_FRONT, getInteger(GL_CULL_FACE_MODE));
			assertEquals(1, getInteger(GL_CULL_FACE));
			assertArrayEquals(new float[] {2, 0.25f, 3}, new float[] {getFloats(GL_LINE_WIDTH, 1)[0], getFloats(GL_ALPHA_TEST_REF, 1)[0], getFloats(GL_FOG_START, 1)[0]}, 0);

			// matrices: kept here, answered here, uploaded before a draw
			GlCallEncoder.matrixMode(GL_MODELVIEW);
			GlCallEncoder.pushMatrix();
			GlCallEncoder.rotate(90, 0, 0, 1);
			GlCallEncoder.scale(2, 2, 2);
			assertArrayEquals(new float[] {0, 2, 0, 0, -2, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 1}, getFloats(GL_MODELVIEW_MATRIX, 16), 1e-6f);
			GlCallEncoder.popMatrix();

			// client arrays drawn by drawArrays, copied into the command
			ortho();
			GlCallEncoder.clearColor(0, 0, 0, 1);
			GlCallEncoder.clear(GL_COLOR_BUFFER_BIT);
			ByteBuffer vertices = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder());
			vertices.asFloatBuffer().put(new float[] {0, 0, 64, 0, 64, 64, 0, 64});
			ByteBuffer colours = ByteBuffer.allocateDirect(4 * 4).order(ByteOrder.nativeOrder());
			colours.put(new byte[] {0, 0, (byte) 255, (byte) 255, 0, 0, (byte) 255, (byte) 255, 0, 0, (byte) 255, (byte) 255, 0, 0, (byte) 255, (byte) 255}).flip();
			GlCallEncoder.vertexPointer(2, GL_FLOAT, 8, vertices);
			GlCallEncoder.colorPointer(4, GL_UNSIGNED_BYTE, 4, colours);
			GlCallEncoder.enableClientState(GL_VERTEX_ARRAY);
			GlCallEncoder.enableClientState(GL_COLOR_ARRAY);
			GlCallEncoder.disable(GL_CULL_FACE);
			GlCallEncoder.drawArrays(GL_QUADS, 0, 4);
			assertEquals(rgba(0, 0, 255), pixels()[32 * 64 + 32]);
			// drawn from the second vertex, with tightly packed colours
			ByteBuffer shifted = ByteBuffer.allocateDirect(5 * 2 * 4).order(ByteOrder.nativeOrder());
			shifted.asFloatBuffer().put(new float[] {99, 99, 0, 0, 64, 0, 64, 64, 0, 64});
			ByteBuffer reds = ByteBuffer.allocateDirect(5 * 4);
			for (int i = 0; i < 5; i++) {
				reds.put(new byte[] {(byte) 255, 0, 0, (byte) 255});
			}
			reds.flip();
			GlCallEncoder.vertexPointer(2, GL_FLOAT, 8, shifted);
			GlCallEncoder.colorPointer(4, GL_UNSIGNED_BYTE, 0, reds);
			GlCallEncoder.drawArrays(GL_QUADS, 1, 4);
			GlCallEncoder.disableClientState(GL_COLOR_ARRAY);
			GlCallEncoder.disableClientState(GL_VERTEX_ARRAY);
			assertEquals(rgba(255, 0, 0), pixels()[32 * 64 + 32]);

			// textures
			int texture = GlCallEncoder.genName();
			GlCallEncoder.bindTexture(GL_TEXTURE_2D, texture);
			GlCallEncoder.texImage2D(GL_TEXTURE_2D, 0, GL_RGBA, 2, 1, 0, GL_RGBA, GL_UNSIGNED_BYTE, IntBuffer.wrap(new int[] {1, 2}));
			GlCallEncoder.texSubImage2D(GL_TEXTURE_2D, 0, 1, 0, 1, 1, GL_RGBA, GL_UNSIGNED_BYTE, IntBuffer.wrap(new int[] {7}));
			IntBuffer image = IntBuffer.allocate(2);
			GlCallEncoder.getTexImage(GL_TEXTURE_2D, 0, GL_RGBA, GL_UNSIGNED_BYTE, image);
			assertArrayEquals(new int[] {1, 7}, image.array());
			assertEquals(2, GlCallEncoder.getTexLevelParameteri(GL_TEXTURE_2D, 0, GL_TEXTURE_WIDTH));

			// GLU mipmaps
			assertEquals(0, GluUtils.build2DMipmaps(GL_TEXTURE_2D, 4, 4, 4, GL_RGBA, GL_UNSIGNED_BYTE, ByteBuffer.allocateDirect(64)));
			assertEquals(1, GlCallEncoder.getTexLevelParameteri(GL_TEXTURE_2D, 2, GL_TEXTURE_WIDTH));

			// GL13 texture units
			TextureUnitCalls.setActiveTexture(33985);
			TextureUnitCalls.multiTexCoord2f(33985, 0.5f, 0.75f);
			assertEquals(33985, getInteger(0x84E0));
			assertArrayEquals(new float[] {0.5f, 0.75f}, getFloats(GL_CURRENT_TEXTURE_COORDS, 2), 0);
			TextureUnitCalls.setActiveTexture(33984);

			// GL20 shaders and programs
			int shader = Gl20Commands.createShader(0x8B31);
			Gl20Commands.shaderSourceAsString(shader, "#version 110\nattribute vec4 pos;\nuniform int n;\nvoid main() { gl_Position = pos * float(n); }\n");
			Gl20Commands.compileShader(shader);
			assertEquals(GL_TRUE, Gl20Commands.getShaderParameter(shader, 0x8B81));
			int program = Gl20Commands.createProgram();
			Gl20Commands.attachShader(program, shader);
			Gl20Commands.linkProgram(program);
			assertEquals(GL_TRUE, Gl20Commands.getProgramParameter(program, 0x8B82));
			assertTrue(Gl20Commands.getAttribLocation(program, "pos") >= 0);
			int location = Gl20Commands.getUniformLocation(program, "n");
			assertTrue(location >= 0);
			Gl20Commands.useProgram(program);
			Gl20Commands.uniform1i(location, 3);
			assertEquals(program, getInteger(0x8B8D));
			Gl20Commands.useProgram(0);
			int broken = Gl20Commands.createShader(0x8B31);
			Gl20Commands.shaderSourceAsString(broken, "void main() { nothing }");
			Gl20Commands.compileShader(broken);
			assertEquals(GL_FALSE, Gl20Commands.getShaderParameter(broken, 0x8B81));
			assertNotEquals("", Gl20Commands.getShaderInfoLog(broken, 1000));
			assertEquals(GL_NO_ERROR, GlCallEncoder.getError());

			// another thread's calls run in a GL context of their own
			int[] other = new int[1];
			Thread thread = new Thread(() -> {
				GlCallEncoder.blendFunc(GL_ONE, GL_ZERO);
				other[0] = getInteger(GL_BLEND_SRC);
			});
			thread.start();
			thread.join();
			assertEquals(GL_ONE, other[0]);
			assertEquals(GL_SRC_ALPHA, getInteger(GL_BLEND_SRC));
		} catch (Throwable t) {
			failure = t;
		}
	}
}
