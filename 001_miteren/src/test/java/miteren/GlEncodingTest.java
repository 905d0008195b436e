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
		GlContext.currentState.set(context = new GlContext(new CommandChannel()));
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

	@Test
	public void commandLayouts() {
		expect(() -> GlCallEncoder.clearColor(1, 2, 3, 4), GL11_CLEAR_COLOR, 1f, 2f, 3f, 4f);
		expect(() -> GlCallEncoder.viewport(1, 2, 3, 4), GL11_VIEWPORT, 1, 2, 3, 4);
		expect(() -> GlCallEncoder.clearDepth(1.5), GL11_CLEAR_DEPTH, 1.0);
		expect(() -> GlCallEncoder.colorMask(true, false, true, false), GL11_COLOR_MASK, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
		expect(() -> GlCallEncoder.drawElements(GL_TRIANGLES, 6, GL_UNSIGNED_SHORT, 16), GL11_DRAW_ELEMENTS, GL_TRIANGLES, 6, GL_UNSIGNED_SHORT, 16L);
		expect(() -> Gl20Commands.shaderSourceAsBytes(3, ByteBuffer.wrap(new byte[] {1, 2})), GL20_SHADER_SOURCE, 3, 2, new byte[] {1, 2});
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
		assertEquals(GL_INVALID_OPERATION, context.error);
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
		assertEquals(0, Allocator.textureStateOf(context).texture2D);
		GlCallEncoder.callList(list);
		List<ByteBuffer> commands = sent();
		check(commands.get(commands.size() - 1), GL11_CALL_LIST, list);
		check(commands.get(commands.size() - 2), GL11_MATRIX_MODE, GL_MODELVIEW);
		// Called: what the list set is now known, so repeating it is dropped.
		assertTrue(NameMapper.isOn(context.enableStates, GL_FOG));
		assertEquals(9, Allocator.textureStateOf(context).texture2D);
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
		// A deleted list is forgotten, so its name calls nothing.
		expect(() -> GlCallEncoder.deleteLists(list, 1), GL11_DELETE_LISTS, list, 1);
		GlCallEncoder.callList(list);
		assertTrue(sent().isEmpty());
	}
}
