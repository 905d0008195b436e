/*
 * Validates a glDrawRangeElements call against the current context. If every check passes and
 * there is something to draw, the call is written as one command into the context's channel. Each
 * failed check records a GL error through Allocator.raiseError and returns without drawing. A zero
 * indices_count passes validation but does nothing.
 */
package miteren;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL11;

public class GlDrawRangeElements {
	public static void drawRangeElements(int mode, int start, int end, int indices_count, int type,
			long indices_buffer_offset) {
		GlContext glContext;
		// Any primitiveMode other than -1 counts as being inside glBegin..glEnd.
		if ((glContext = Allocator.current()).primitiveMode != -1) {
			Allocator.raiseError(glContext, GL11.GL_INVALID_OPERATION, "glDrawRangeElements within glBegin..glEnd");
			return;
		}
		// Checks run in order and stop at the first failure, so a call with both a bad mode and a
		// bad type reports only the mode error.
		if (mode < GL11.GL_POINTS || mode > GL11.GL_POLYGON) {
			Allocator.raiseError(glContext, GL11.GL_INVALID_ENUM, "invalid mode for glDrawRangeElements: %d", mode);
			return;
		}
		if (type != GL11.GL_UNSIGNED_BYTE && type != GL11.GL_UNSIGNED_SHORT && type != GL11.GL_UNSIGNED_INT) {
			Allocator.raiseError(glContext, GL11.GL_INVALID_ENUM, "invalid type for glDrawRangeElements: %d", type);
			return;
		}
		if (end < start) {
			Allocator.raiseError(glContext, GL11.GL_INVALID_VALUE, "end < start for glDrawRangeElements: %d - %d",
					start, end);
			return;
		}
		if (indices_count < 0) {
			Allocator.raiseError(glContext, GL11.GL_INVALID_VALUE, "invalid indices_count for glDrawRangeElements: %d",
					indices_count);
			return;
		}
		if (indices_buffer_offset < 0) {
			Allocator.raiseError(glContext, GL11.GL_INVALID_VALUE,
					"invalid indices_buffer_offset for glDrawRangeElements: %d", indices_buffer_offset);
			return;
		}
		if (indices_count > 0) {
			if (glContext.listIndex == 0)
				Allocator.prepare(glContext, false);
			// With vertexArray at 0, the call is refused with an exception rather than a GL error
			// if any enabled array has its matching context field at 0. This includes the texture
			// coordinate array of any unit up to lastUnit.
			if (glContext.vertexArray == 0) {
				if (glContext.vertexCount == 0 && NameMapper.isOn(glContext.enableStates, GL11.GL_VERTEX_ARRAY)
						|| glContext.activeTexture == 0 && NameMapper.isOn(glContext.enableStates, GL11.GL_COLOR_ARRAY)
						|| glContext.hintMode == 0 && NameMapper.isOn(glContext.enableStates, GL11.GL_NORMAL_ARRAY))
					throw new UnsupportedOperationException(
							"glDrawRangeElements from client memory is not implemented");
				int attribCount = Allocator.lastUnit(glContext);
				for (int attribIndex = 0; attribIndex <= attribCount; attribIndex++) {
					TextureUnitState attrib;
					if ((attrib = glContext.attribArrays[attribIndex]).blendMode == 0
							&& NameMapper.isOn(attrib.colorState, GL11.GL_TEXTURE_COORD_ARRAY))
						throw new UnsupportedOperationException(
								"glDrawRangeElements from client memory is not implemented");
				}
			}
			CommandChannel target;
			ByteBuffer buffer;
			// The payload is 28 bytes: five ints (20 bytes) and one long (8 bytes), written in the
			// order below. The channel is released only after the last write.
			buffer = Allocator.reserve(target = glContext.channel, GlCommand.GL12_DRAW_RANGE_ELEMENTS, 28);
			buffer.putInt(mode);
			buffer.putInt(start);
			buffer.putInt(end);
			buffer.putInt(indices_count);
			buffer.putInt(type);
			buffer.putLong(indices_buffer_offset);
			CommandChannel.release(target);
		}
	}
}
