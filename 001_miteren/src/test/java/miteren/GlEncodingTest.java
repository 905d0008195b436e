package miteren;

import static miteren.GlCommand.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lwjgl.opengl.GL11.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * What the encoders write on the calling thread's channel, read back as the GL thread takes it;
 * no GL runs here.
 */
public class GlEncodingTest {
	GlContext context;

	@Before
	public void freshContext() {
		GlContext.currentState.set(context = new GlContext(new Buffer2()));
	}

	/** The commands sent since the last call, each from its id on. */
	static List<ByteBuffer> sent() {
		List<ByteBuffer> commands = new ArrayList<>();
		SizedBuffer taken = Allocator.current().channel.take();
		for (int at = 0; taken != null && at < taken.length;) {
			ByteBuffer command = taken.buffer.duplicate().order(ByteOrder.nativeOrder());
			command.limit(at + 8 + command.getInt(at + 4)).position(at);
			commands.add(command.slice().order(ByteOrder.nativeOrder()));
			at = command.limit();
		}
		return commands;
	}

	/** Runs the call and checks it sent exactly this command with this payload. */
	static void expect(Runnable call, int id, Object... payload) {
		call.run();
		List<ByteBuffer> commands = sent();
		assertEquals("commands sent", 1, commands.size());
		check(commands.get(0), id, payload);
	}

	static void check(ByteBuffer command, int id, Object... payload) {
		assertEquals("command id", id, command.getInt());
		int length = command.getInt();
		for (Object value : payload) {
			if (value instanceof Integer) {
				assertEquals(value, command.getInt());
			} else if (value instanceof Float) {
				assertEquals(value, command.getFloat());
			} else if (value instanceof Double) {
				assertEquals(value, command.getDouble());
			} else if (value instanceof Long) {
				assertEquals(value, command.getLong());
			} else if (value instanceof Byte) {
				assertEquals(value, command.get());
			} else {
				byte[] bytes = new byte[((byte[]) value).length];
				command.get(bytes);
				assertArrayEquals((byte[]) value, bytes);
			}
		}
		assertEquals("payload length", length, command.position() - 8);
		assertFalse(command.hasRemaining());
	}

	static FloatBuffer floats(float... values) {
		return FloatBuffer.wrap(values);
	}

	@Test
	public void commandLayouts() {
		expect(() -> GlCallEncoder.enable(GL_FOG), GL11_ENABLE, GL_FOG);
		expect(() -> GlCallEncoder.disable(GL_FOG), GL11_DISABLE, GL_FOG);
		expect(() -> GlCallEncoder.depthMask(false), GL11_DEPTH_MASK, (byte) 0);
		expect(() -> GlCallEncoder.deleteTextures(5), GL11_DELETE_TEXTURES, 5);
		expect(() -> GlCallEncoder.depthFunc(GL_LESS), GL11_DEPTH_FUNC, GL_LESS);
		expect(() -> GlCallEncoder.clear(GL_COLOR_BUFFER_BIT), GL11_CLEAR, GL_COLOR_BUFFER_BIT);
		expect(() -> GlCallEncoder.shadeModel(GL_FLAT), GL11_SHADE_MODEL, GL_FLAT);
		expect(() -> GlCallEncoder.logicOp(GL_XOR), GL11_LOGIC_OP, GL_XOR);
		expect(() -> GlCallEncoder.enableClientState(GL_NORMAL_ARRAY), GL11_ENABLE_CLIENT_STATE, GL_NORMAL_ARRAY);
		expect(() -> GlCallEncoder.disableClientState(GL_NORMAL_ARRAY), GL11_DISABLE_CLIENT_STATE, GL_NORMAL_ARRAY);
		expect(() -> GlCallEncoder.cullFace(GL_BACK), GL11_CULL_FACE, GL_BACK);
		expect(() -> GlCallEncoder.lineWidth(2), GL11_LINE_WIDTH, 2f);
		expect(() -> GlCallEncoder.texCoord2f(1, 2), GL11_TEX_COORD_2F, 1f, 2f);
		expect(() -> GlCallEncoder.polygonOffset(1, 2), GL11_POLYGON_OFFSET, 1f, 2f);
		expect(() -> GlCallEncoder.normal3f(1, 2, 3), GL11_NORMAL_3F, 1f, 2f, 3f);
		expect(() -> GlCallEncoder.clearColor(1, 2, 3, 4), GL11_CLEAR_COLOR, 1f, 2f, 3f, 4f);
		expect(() -> GlCallEncoder.color4f(1, 2, 3, 4), GL11_COLOR_4F, 1f, 2f, 3f, 4f);
		expect(() -> GlCallEncoder.bindTexture(GL_TEXTURE_2D, 5), GL11_BIND_TEXTURE, GL_TEXTURE_2D, 5);
		expect(() -> GlCallEncoder.polygonMode(GL_FRONT_AND_BACK, GL_LINE), GL11_POLYGON_MODE, GL_FRONT_AND_BACK, GL_LINE);
		expect(() -> GlCallEncoder.colorMaterial(GL_FRONT_AND_BACK, GL_AMBIENT), GL11_COLOR_MATERIAL, GL_FRONT_AND_BACK, GL_AMBIENT);
		expect(() -> GlCallEncoder.blendFunc(GL_SRC_ALPHA, GL_ONE), GL11_BLEND_FUNC, GL_SRC_ALPHA, GL_ONE);
		expect(() -> GlCallEncoder.pixelStorei(GL_UNPACK_ALIGNMENT, 1), GL11_PIXEL_STORE_I, GL_UNPACK_ALIGNMENT, 1);
		expect(() -> GlCallEncoder.fogi(GL_FOG_MODE, GL_LINEAR), GL11_FOG_I, GL_FOG_MODE, GL_LINEAR);
		expect(() -> GlCallEncoder.texParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST), GL11_TEX_PARAMETER_I, GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
		expect(() -> GlCallEncoder.texEnvi(GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, GL_MODULATE), GL11_TEX_ENV_I, GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, GL_MODULATE);
		expect(() -> GlCallEncoder.texGeni(GL_S, GL_TEXTURE_GEN_MODE, GL_OBJECT_LINEAR), GL11_TEX_GEN_I, GL_S, GL_TEXTURE_GEN_MODE, GL_OBJECT_LINEAR);
		expect(() -> GlCallEncoder.viewport(1, 2, 3, 4), GL11_VIEWPORT, 1, 2, 3, 4);
		expect(() -> GlCallEncoder.scissor(1, 2, 3, 4), GL11_SCISSOR, 1, 2, 3, 4);
		expect(() -> GlCallEncoder.light(GL_LIGHT0, GL_POSITION, floats(1, 2, 3, 4)), GL11_LIGHT, GL_LIGHT0, GL_POSITION, 1f, 2f, 3f, 4f);
		expect(() -> GlCallEncoder.fogParam(GL_FOG_START, 1.5f), GL11_FOG_F, GL_FOG_START, 1.5f);
		expect(() -> GlCallEncoder.fogBuffer(GL_FOG_COLOR, floats(1, 2, 3, 4)), GL11_FOG, GL_FOG_COLOR, 1f, 2f, 3f, 4f);
		expect(() -> GlCallEncoder.lightModel(GL_LIGHT_MODEL_AMBIENT, floats(1, 2, 3, 4)), GL11_LIGHT_MODEL, GL_LIGHT_MODEL_AMBIENT, 1f, 2f, 3f, 4f);
		expect(() -> GlCallEncoder.texEnvf(GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, GL_MODULATE), GL11_TEX_ENV_F, GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, (float) GL_MODULATE);
		expect(() -> GlCallEncoder.texParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR), GL11_TEX_PARAMETER_F, GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, (float) GL_LINEAR);
		expect(() -> GlCallEncoder.texEnv(GL_TEXTURE_ENV, GL_TEXTURE_ENV_COLOR, floats(1, 2, 3, 4)), GL11_TEX_ENV, GL_TEXTURE_ENV, GL_TEXTURE_ENV_COLOR, 1f, 2f, 3f, 4f);
		expect(() -> GlCallEncoder.texGen(GL_S, GL_OBJECT_PLANE, floats(1, 2, 3, 4)), GL11_TEX_GEN, GL_S, GL_OBJECT_PLANE, 1f, 2f, 3f, 4f);
		expect(() -> GlCallEncoder.alphaFunc(GL_GREATER, 0.5f), GL11_ALPHA_FUNC, GL_GREATER, 0.5f);
		expect(() -> GlCallEncoder.clearDepth(1.5), GL11_CLEAR_DEPTH, 1.0);
		expect(() -> GlCallEncoder.copyTexSubImage2D(1, 2, 3, 4, 5, 6, 7, 8), GL11_COPY_TEX_SUB_IMAGE_2D, 1, 2, 3, 4, 5, 6, 7, 8);
		expect(() -> GlCallEncoder.colorMask(true, false, true, false), GL11_COLOR_MASK, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
		expect(() -> GlCallEncoder.texImage2D(GL_TEXTURE_2D, 0, GL_RGBA, 1, 1, 0, GL_RGBA, GL_UNSIGNED_BYTE, IntBuffer.wrap(new int[] {7})), GL11_TEX_IMAGE_2D, GL_TEXTURE_2D, 0, GL_RGBA, 1, 1, 0, GL_RGBA, GL_UNSIGNED_BYTE, 4, 7);
		expect(() -> GlCallEncoder.texImage2D(GL_TEXTURE_2D, 0, GL_RGBA, 1, 1, 0, GL_RGBA, GL_UNSIGNED_BYTE, null), GL11_TEX_IMAGE_2D, GL_TEXTURE_2D, 0, GL_RGBA, 1, 1, 0, GL_RGBA, GL_UNSIGNED_BYTE, -1);
		expect(() -> GlCallEncoder.texSubImage2D(GL_TEXTURE_2D, 0, 1, 2, 1, 1, GL_RGBA, GL_UNSIGNED_BYTE, IntBuffer.wrap(new int[] {7})), GL11_TEX_SUB_IMAGE_2D, GL_TEXTURE_2D, 0, 1, 2, 1, 1, GL_RGBA, GL_UNSIGNED_BYTE, 4, 7);
		expect(() -> GlCallEncoder.drawElements(GL_TRIANGLES, 6, GL_UNSIGNED_SHORT, 16), GL11_DRAW_ELEMENTS, GL_TRIANGLES, 6, GL_UNSIGNED_SHORT, 16L);
		expect(() -> GlDrawRangeElements.drawRangeElements(GL_TRIANGLES, 0, 5, 6, GL_UNSIGNED_SHORT, 16), GL12_DRAW_RANGE_ELEMENTS, GL_TRIANGLES, 0, 5, 6, GL_UNSIGNED_SHORT, 16L);
		expect(() -> TextureUnitCalls.setActiveTexture(33985), GL13_ACTIVE_TEXTURE, 33985);
		expect(() -> TextureUnitCalls.setClientActiveTexture(33985), GL13_CLIENT_ACTIVE_TEXTURE, 33985);
		expect(() -> TextureUnitCalls.multiTexCoord2f(33985, 1, 2), GL13_MULTI_TEX_COORD_2F, 33985, 1f, 2f);
		expect(() -> Gl20Commands.deleteShader(3), GL20_DELETE_SHADER, 3);
		expect(() -> Gl20Commands.compileShader(3), GL20_COMPILE_SHADER, 3);
		expect(() -> Gl20Commands.linkProgram(4), GL20_LINK_PROGRAM, 4);
		expect(() -> Gl20Commands.useProgram(4), GL20_USE_PROGRAM, 4);
		expect(() -> Gl20Commands.deleteProgram(4), GL20_DELETE_PROGRAM, 4);
		expect(() -> Gl20Commands.detachShader(4, 3), GL20_DETACH_SHADER, 4, 3);
		expect(() -> Gl20Commands.attachShader(4, 3), GL20_ATTACH_SHADER, 4, 3);
		expect(() -> Gl20Commands.uniform1i(1, 2), GL20_UNIFORM_1_I, 1, 2);
		expect(() -> Gl20Commands.shaderSourceAsString(3, "abc"), GL20_SHADER_SOURCE, 3, 3, "abc".getBytes(StandardCharsets.UTF_8));
		expect(() -> Gl20Commands.shaderSourceAsBytes(3, ByteBuffer.wrap(new byte[] {1, 2})), GL20_SHADER_SOURCE, 3, 2, new byte[] {1, 2});
		expect(() -> GlCallEncoder.begin(GL_QUADS), GL11_BEGIN, GL_QUADS);
		expect(() -> GlCallEncoder.vertex3f(1, 2, 3), GL11_VERTEX_3F, 1f, 2f, 3f);
		expect(GlCallEncoder::end, GL11_END);
	}

	@Test
	public void clientArraysAreCopiedIntoTheDraw() {
		ByteBuffer vertices = ByteBuffer.allocate(16).order(ByteOrder.nativeOrder());
		vertices.asFloatBuffer().put(new float[] {1, 2, 3, 4});
		TextureUnitCalls.setClientActiveTexture(33985);
		GlCallEncoder.vertexPointer(2, GL_FLOAT, 8, vertices);
		GlCallEncoder.enableClientState(GL_VERTEX_ARRAY);
		sent();
		expect(() -> GlCallEncoder.drawArrays(GL_LINES, 0, 2), GL11_DRAW_ARRAYS, 1, 1, 16, vertices.array(), 0, (byte) 2, (byte) (GL_FLOAT - GL_BYTE), 8, GL_LINES, 0, 2);
	}

	@Test
	public void invalidArgumentsRaiseErrorsAndSendNothing() {
		Runnable[] calls = {
			() -> GlCallEncoder.depthFunc(0),
			() -> GlCallEncoder.viewport(0, 0, -1, 1),
			() -> GlCallEncoder.texImage2D(GL_TEXTURE_2D, 0, GL_RGBA, 1, 1, 2, GL_RGBA, GL_UNSIGNED_BYTE, null),
			() -> GlCallEncoder.bindTexture(GL_LINES, 1),
			() -> GlCallEncoder.newList(0, GL_COMPILE),
			() -> GlCallEncoder.newList(1, GL_COMPILE),
			() -> TextureUnitCalls.setActiveTexture(1),
			() -> GlDrawRangeElements.drawRangeElements(GL_TRIANGLES, 5, 0, 6, GL_UNSIGNED_SHORT, 0),
			() -> GlCallEncoder.end(),
		};
		int[] errors = {GL_INVALID_ENUM, GL_INVALID_VALUE, GL_INVALID_VALUE, GL_INVALID_ENUM, GL_INVALID_VALUE, GL_INVALID_OPERATION, GL_INVALID_ENUM, GL_INVALID_VALUE, GL_INVALID_OPERATION};
		for (int i = 0; i < calls.length; ++i) {
			calls[i].run();
			assertEquals("call " + i, errors[i], GlCallEncoder.getError());
			assertTrue(sent().isEmpty());
		}
		// Within glBegin..glEnd; the first error is kept until it is read.
		GlCallEncoder.begin(GL_TRIANGLES);
		GlCallEncoder.clearColor(0, 0, 0, 0);
		GlCallEncoder.depthFunc(0);
		assertEquals(1, sent().size());
		assertEquals(GL_INVALID_OPERATION, context.revision);
		assertEquals(100904, GluUtils.build2DMipmaps(GL_TEXTURE_2D, 4, 1, 1, GL_RGBA, GL_UNSIGNED_BYTE, ByteBuffer.allocate(4)));
	}

	@Test
	public void redundantStateChangesAreDropped() {
		Runnable[] calls = {
			() -> GlCallEncoder.enable(GL_BLEND),
			() -> GlCallEncoder.enable(GL_TEXTURE_2D),
			() -> GlCallEncoder.bindTexture(GL_TEXTURE_2D, 3),
			() -> GlCallEncoder.color4f(0.5f, 0.5f, 0.5f, 0.5f),
			() -> GlCallEncoder.normal3f(0, 1, 0),
			() -> GlCallEncoder.viewport(0, 0, 10, 10),
			() -> GlCallEncoder.enableClientState(GL_COLOR_ARRAY),
		};
		for (Runnable call : calls) {
			call.run();
			assertEquals(1, sent().size());
			call.run();
			assertTrue(sent().isEmpty());
		}
		// Dropped only when unchanged: a disabled cap is sent again on enable.
		GlCallEncoder.disable(GL_BLEND);
		GlCallEncoder.enable(GL_BLEND);
		assertEquals(2, sent().size());
	}

	@Test
	public void matrixStack() {
		GlCallEncoder.matrixMode(GL_MODELVIEW);
		for (int i = 1; i < 32; ++i) {
			GlCallEncoder.pushMatrix();
		}
		assertEquals(32, GlCallEncoder.getStateInt(GL_MODELVIEW_STACK_DEPTH));
		GlCallEncoder.pushMatrix();
		assertEquals(GL_STACK_OVERFLOW, GlCallEncoder.getError());
		for (int i = 1; i < 32; ++i) {
			GlCallEncoder.popMatrix();
		}
		GlCallEncoder.popMatrix();
		assertEquals(GL_STACK_UNDERFLOW, GlCallEncoder.getError());
		// Matrix calls stay local; they reach GL as one upload before the next draw.
		GlCallEncoder.translate(1, 2, 3);
		GlCallEncoder.pushMatrix();
		GlCallEncoder.scale(2, 2, 2);
		GlCallEncoder.multMatrixd(DoubleBuffer.wrap(new double[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 1, 1, 1, 1}));
		assertTrue(sent().isEmpty());
		FloatBuffer matrix = FloatBuffer.allocate(16);
		GlCallEncoder.getFloat(GL_MODELVIEW_MATRIX, matrix);
		assertArrayEquals(new float[] {2, 0, 0, 0, 0, 2, 0, 0, 0, 0, 2, 0, 3, 4, 5, 1}, matrix.array(), 0);
		GlCallEncoder.begin(GL_POINTS);
		List<ByteBuffer> commands = sent();
		assertEquals(2, commands.size());
		check(commands.get(0), GL11_LOAD_MATRIX, GL_MODELVIEW, 0, 2.0, 0.0, 0.0, 0.0, 0.0, 2.0, 0.0, 0.0, 0.0, 0.0, 2.0, 0.0, 3.0, 4.0, 5.0, 1.0);
		GlCallEncoder.end();
		GlCallEncoder.popMatrix();
		GlCallEncoder.begin(GL_POINTS);
		check(sent().get(1), GL11_LOAD_MATRIX, GL_MODELVIEW, 0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 1.0, 2.0, 3.0, 1.0);
		GlCallEncoder.end();
		GlCallEncoder.begin(GL_POINTS);
		assertEquals(2, sent().size());
	}

	@Test
	public void displayListRecordAndReplay() {
		int list = GlCallEncoder.allocateIds(1);
		GlCallEncoder.newList(list, GL_COMPILE);
		sent();
		expect(() -> GlCallEncoder.enable(GL_FOG), GL11_ENABLE, GL_FOG);
		expect(() -> GlCallEncoder.pushMatrix(), GL11_PUSH_MATRIX);
		expect(() -> GlCallEncoder.translate(1, 2, 3), GL11_TRANSLATE_F, 1f, 2f, 3f);
		expect(() -> GlCallEncoder.color4f(1, 0, 0, 1), GL11_COLOR_4F, 1f, 0f, 0f, 1f);
		expect(() -> GlCallEncoder.bindTexture(GL_TEXTURE_2D, 9), GL11_BIND_TEXTURE, GL_TEXTURE_2D, 9);
		expect(() -> GlCallEncoder.enable(GL_FOG), GL11_ENABLE, GL_FOG);
		expect(() -> GlCallEncoder.popMatrix(), GL11_POP_MATRIX);
		expect(() -> GlCallEncoder.translated(4, 5, 6), GL11_TRANSLATE_D, 4.0, 5.0, 6.0);
		expect(GlCallEncoder::endList, GL11_END_LIST);
		// Compiled only: the caller's cache is as before, and matches GL.
		assertFalse(NameMapper.isOn(context.enableStates, GL_FOG));
		assertEquals(0, Allocator.textureStateOf(context).alphaFunc);
		GlCallEncoder.callList(list);
		List<ByteBuffer> commands = sent();
		check(commands.get(commands.size() - 1), GL11_CALL_LIST, list);
		check(commands.get(commands.size() - 2), GL11_MATRIX_MODE, GL_MODELVIEW);
		// Called: what the list set is now known, so repeating it is dropped.
		assertTrue(NameMapper.isOn(context.enableStates, GL_FOG));
		assertEquals(9, Allocator.textureStateOf(context).alphaFunc);
		FloatBuffer matrix = FloatBuffer.allocate(16);
		GlCallEncoder.getFloat(GL_MODELVIEW_MATRIX, matrix);
		assertArrayEquals(new float[] {4, 5, 6}, new float[] {matrix.get(12), matrix.get(13), matrix.get(14)}, 0);
		GlCallEncoder.enable(GL_FOG);
		GlCallEncoder.color4f(1, 0, 0, 1);
		GlCallEncoder.bindTexture(GL_TEXTURE_2D, 9);
		assertTrue(sent().isEmpty());
		// Unknown names and names without a compiled list are ignored.
		GlCallEncoder.callList(list + 1);
		GlCallEncoder.callList(GlCallEncoder.allocateIds(1));
		assertTrue(sent().isEmpty());
	}
}
