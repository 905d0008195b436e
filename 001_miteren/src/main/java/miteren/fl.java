package miteren;

import static miteren.GlCommand.*;
import static org.lwjgl.opengl.GL11.*;

import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.PixelFormat;
import org.lwjgl.opengl.SharedDrawable;
import org.lwjgl.util.glu.GLU;

/**
 * The GL thread, run on the launcher's main thread while the game's main runs on EntryThread. It
 * owns the window and its GL context, executes the commands of every channel in order and answers
 * their queries, and ends once the game thread has ended and everything it sent is done. Each
 * channel runs in its own GL context (sharing textures and lists), since each context's encoders
 * keep their own cache of GL state; the game thread's channel uses the window's.
 */
public final class fl {
	/** Results of commands that are no query: plain ones, and ones that draw into the window. */
	private static final Object PLAIN = new Object(), DRAW = new Object();

	public static void a() {
		EntryThread game = EntryThread.current;
		CommandChannel main = game != null ? game.context.channel : null;
		Map contexts = new IdentityHashMap();
		Allocator.glThread = Thread.currentThread();
		Allocator.glEnded = false;
		try {
			Display.setDisplayMode(new DisplayMode(size(game, "--width", 854), size(game, "--height", 480)));
			Display.create(new PixelFormat().withDepthBits(24));
			Allocator.publish(new GlContextInfo());
			CommandChannel active = main;
			boolean drawn = false;
			while (true) {
				// Read before draining, so what the game sent before it ended is still executed.
				boolean ended = game == null || !game.isAlive();
				boolean worked = false;
				CommandChannel[] channels;
				synchronized (ContextRegistry.pending) {
					channels = (CommandChannel[]) ContextRegistry.pending.toArray(new CommandChannel[0]);
				}
				for (CommandChannel channel : channels) {
					SizedBuffer commands = channel.take();
					if (commands == null) {
						continue;
					}
					if (channel != active) {
						makeCurrent(channel, main, contexts);
						active = channel;
					}
					drawn |= execute(channel, commands);
					channel.recycle(commands.buffer);
					recordError();
					worked = true;
				}
				if (worked) {
					continue;
				}
				// Nothing left to do: what was drawn is shown once the game waits or has ended, so a
				// frame is not shown while the game may still be drawing it.
				if (drawn && (ended || game.getState() != Thread.State.RUNNABLE)) {
					if (active != main) {
						makeCurrent(main, main, contexts);
						active = main;
					}
					Display.update();
					drawn = false;
				} else if (ended) {
					if (Allocator.gameFailure != null) {
						throw new RuntimeException(Allocator.gameFailure);
					}
					break;
				} else {
					Display.processMessages();
					LockSupport.parkNanos(1000000L);
				}
			}
		} catch (LWJGLException ex) {
			throw new RuntimeException(ex);
		} finally {
			Allocator.glThread = null;
			Allocator.glEnded = true;
			Allocator.publish(null);
			synchronized (ContextRegistry.pending) {
				for (Object channel : ContextRegistry.pending) {
					((CommandChannel) channel).close();
				}
			}
			for (Object drawable : contexts.values()) {
				((SharedDrawable) drawable).destroy();
			}
			Display.destroy();
		}
	}

	/**
	 * A window size from the game's arguments, as the game's main reads them.
	 */
	private static int size(EntryThread game, String name, int value) {
		String[] args = game != null ? game.args : new String[0];
		for (int i = 0; i + 1 < args.length; ++i) {
			if (args[i].equals(name)) {
				return Integer.parseInt(args[i + 1]);
			}
		}
		return value;
	}

	private static void makeCurrent(CommandChannel channel, CommandChannel main, Map contexts) throws LWJGLException {
		if (channel == main) {
			Display.makeCurrent();
			return;
		}
		SharedDrawable drawable = (SharedDrawable) contexts.get(channel);
		if (drawable == null) {
			contexts.put(channel, drawable = new SharedDrawable(Display.getDrawable()));
		}
		drawable.makeCurrent();
	}

	/**
	 * Executes the commands in order; true when one of them drew. A query's answer goes to the
	 * ticket in the last 4 bytes it reserved.
	 */
	private static boolean execute(CommandChannel channel, SizedBuffer commands) {
		ByteBuffer buffer = commands.buffer;
		boolean drawn = false;
		for (int start = 0; start < commands.length;) {
			buffer.limit(commands.length);
			int command = buffer.getInt(start);
			int end = start + 8 + buffer.getInt(start + 4);
			buffer.limit(end);
			buffer.position(start + 8);
			Object result = decode(command, buffer);
			if (result == DRAW) {
				drawn = true;
			} else if (result != PLAIN) {
				// The error is recorded first, so the game sees it once it has the answer.
				recordError();
				channel.answer(buffer.getInt(end - 4), result);
			}
			start = end;
		}
		return drawn;
	}

	/**
	 * Keeps the first error GL reports until the game's glGetError reads it.
	 */
	private static void recordError() {
		int error = glGetError();
		GlContextInfo.Errors errors = Allocator.globals().errors;
		if (error != GL_NO_ERROR && errors.pending == GL_NO_ERROR) {
			errors.pending = error;
		}
	}

	private static Object decode(int command, ByteBuffer b) {
		switch (command) {
			case GL11_ENABLE:
				glEnable(b.getInt());
				break;
			case GL11_DISABLE:
				glDisable(b.getInt());
				break;
			case GL11_DELETE_TEXTURES:
				glDeleteTextures(b.getInt());
				break;
			case GL11_DEPTH_FUNC:
				glDepthFunc(b.getInt());
				break;
			case GL11_MATRIX_MODE:
				glMatrixMode(b.getInt());
				break;
			case GL11_CLEAR:
				glClear(b.getInt());
				return DRAW;
			case GL11_BEGIN:
				glBegin(b.getInt());
				break;
			case GL11_END:
				glEnd();
				return DRAW;
			case GL11_SHADE_MODEL:
				glShadeModel(b.getInt());
				break;
			case GL11_LOGIC_OP:
				glLogicOp(b.getInt());
				break;
			case GL11_DISABLE_CLIENT_STATE:
				glDisableClientState(b.getInt());
				break;
			case GL11_ENABLE_CLIENT_STATE:
				glEnableClientState(b.getInt());
				break;
			case GL11_CULL_FACE:
				glCullFace(b.getInt());
				break;
			case GL11_CALL_LIST:
				glCallList(b.getInt());
				return DRAW;
			case GL13_ACTIVE_TEXTURE:
				GL13.glActiveTexture(b.getInt());
				break;
			case GL13_CLIENT_ACTIVE_TEXTURE:
				GL13.glClientActiveTexture(b.getInt());
				break;
			case GL20_DELETE_SHADER:
				GL20.glDeleteShader(b.getInt());
				break;
			case GL20_COMPILE_SHADER:
				GL20.glCompileShader(b.getInt());
				break;
			case GL20_LINK_PROGRAM:
				GL20.glLinkProgram(b.getInt());
				break;
			case GL20_USE_PROGRAM:
				GL20.glUseProgram(b.getInt());
				break;
			case GL20_DELETE_PROGRAM:
				GL20.glDeleteProgram(b.getInt());
				break;
			case GL11_PUSH_MATRIX:
				glPushMatrix();
				break;
			case GL11_POP_MATRIX:
				glPopMatrix();
				break;
			case GL11_LOAD_IDENTITY:
				glLoadIdentity();
				break;
			case GL11_END_LIST:
				glEndList();
				break;
			case GL11_DEPTH_MASK:
				glDepthMask(b.get() != 0);
				break;
			case GL11_LINE_WIDTH:
				glLineWidth(b.getFloat());
				break;
			case GL11_TEX_COORD_2F:
				glTexCoord2f(b.getFloat(), b.getFloat());
				break;
			case GL11_POLYGON_OFFSET:
				glPolygonOffset(b.getFloat(), b.getFloat());
				break;
			case GL11_TRANSLATE_F:
				glTranslatef(b.getFloat(), b.getFloat(), b.getFloat());
				break;
			case GL11_SCALE_F:
				glScalef(b.getFloat(), b.getFloat(), b.getFloat());
				break;
			case GL11_NORMAL_3F:
				glNormal3f(b.getFloat(), b.getFloat(), b.getFloat());
				break;
			case GL11_VERTEX_3F:
				glVertex3f(b.getFloat(), b.getFloat(), b.getFloat());
				break;
			case GL11_CLEAR_COLOR:
				glClearColor(b.getFloat(), b.getFloat(), b.getFloat(), b.getFloat());
				break;
			case GL11_ROTATE_F:
				glRotatef(b.getFloat(), b.getFloat(), b.getFloat(), b.getFloat());
				break;
			case GL11_COLOR_4F:
				glColor4f(b.getFloat(), b.getFloat(), b.getFloat(), b.getFloat());
				break;
			case GL11_BIND_TEXTURE:
				glBindTexture(b.getInt(), b.getInt());
				break;
			case GL11_POLYGON_MODE:
				glPolygonMode(b.getInt(), b.getInt());
				break;
			case GL11_DELETE_LISTS:
				glDeleteLists(b.getInt(), b.getInt());
				break;
			case GL11_NEW_LIST:
				glNewList(b.getInt(), b.getInt());
				break;
			case GL11_COLOR_MATERIAL:
				glColorMaterial(b.getInt(), b.getInt());
				break;
			case GL11_BLEND_FUNC:
				glBlendFunc(b.getInt(), b.getInt());
				break;
			case GL11_PIXEL_STORE_I:
				glPixelStorei(b.getInt(), b.getInt());
				break;
			case GL11_FOG_I:
				glFogi(b.getInt(), b.getInt());
				break;
			case GL20_DETACH_SHADER:
				GL20.glDetachShader(b.getInt(), b.getInt());
				break;
			case GL20_ATTACH_SHADER:
				GL20.glAttachShader(b.getInt(), b.getInt());
				break;
			case GL20_UNIFORM_1_I:
				GL20.glUniform1i(b.getInt(), b.getInt());
				break;
			case GL11_TEX_PARAMETER_I:
				glTexParameteri(b.getInt(), b.getInt(), b.getInt());
				break;
			case GL11_TEX_ENV_I:
				glTexEnvi(b.getInt(), b.getInt(), b.getInt());
				break;
			case GL11_TEX_GEN_I:
				glTexGeni(b.getInt(), b.getInt(), b.getInt());
				break;
			case GL11_VERTEX_POINTER_OFFSET:
				glVertexPointer(b.getInt(), b.getInt(), b.getInt(), b.getInt());
				break;
			case GL11_COLOR_POINTER_OFFSET:
				glColorPointer(b.getInt(), b.getInt(), b.getInt(), b.getInt());
				break;
			case GL11_TEX_COORD_POINTER_OFFSET:
				glTexCoordPointer(b.getInt(), b.getInt(), b.getInt(), b.getInt());
				break;
			case GL11_VIEWPORT:
				glViewport(b.getInt(), b.getInt(), b.getInt(), b.getInt());
				break;
			case GL11_SCISSOR:
				glScissor(b.getInt(), b.getInt(), b.getInt(), b.getInt());
				break;
			case GL11_LIGHT:
				glLight(b.getInt(), b.getInt(), floats(b, 4));
				break;
			case GL11_FOG_F:
				glFogf(b.getInt(), b.getFloat());
				break;
			case GL11_FOG:
				glFog(b.getInt(), floats(b, 4));
				break;
			case GL11_LIGHT_MODEL:
				glLightModel(b.getInt(), floats(b, 4));
				break;
			case GL11_TEX_ENV_F:
				glTexEnvf(b.getInt(), b.getInt(), b.getFloat());
				break;
			case GL11_TEX_PARAMETER_F:
				glTexParameterf(b.getInt(), b.getInt(), b.getFloat());
				break;
			case GL11_TEX_ENV:
				glTexEnv(b.getInt(), b.getInt(), floats(b, 4));
				break;
			case GL11_TEX_GEN:
				glTexGen(b.getInt(), b.getInt(), floats(b, 4));
				break;
			case GL11_ALPHA_FUNC:
				glAlphaFunc(b.getInt(), b.getFloat());
				break;
			case GL11_CLEAR_DEPTH:
				glClearDepth(b.getDouble());
				break;
			case GL11_COPY_TEX_SUB_IMAGE_2D:
				glCopyTexSubImage2D(b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getInt());
				break;
			case GL11_COLOR_MASK:
				glColorMask(b.get() != 0, b.get() != 0, b.get() != 0, b.get() != 0);
				break;
			case GL11_MULT_MATRIX_D:
				glMultMatrix(doubles(b, 16));
				break;
			case GL11_MULT_MATRIX_F:
				glMultMatrix(floats(b, 16));
				break;
			case GL11_TRANSLATE_D:
				glTranslated(b.getDouble(), b.getDouble(), b.getDouble());
				break;
			case GL11_ORTHO:
				glOrtho(b.getDouble(), b.getDouble(), b.getDouble(), b.getDouble(), b.getDouble(), b.getDouble());
				break;
			case GL11_LOAD_MATRIX: {
				glMatrixMode(b.getInt());
				int unit = b.getInt();
				if (unit != 0) {
					GL13.glActiveTexture(unit);
				}
				glLoadMatrix(doubles(b, 16));
				break;
			}
			case GL11_TEX_IMAGE_2D: {
				int target = b.getInt(), level = b.getInt(), internalFormat = b.getInt(), width = b.getInt(), height = b.getInt(), border = b.getInt(), format = b.getInt(), type = b.getInt(), size = b.getInt();
				glTexImage2D(target, level, internalFormat, width, height, border, format, type, size < 0 ? null : bytes(b, size));
				break;
			}
			case GL11_TEX_SUB_IMAGE_2D: {
				int target = b.getInt(), level = b.getInt(), x = b.getInt(), y = b.getInt(), width = b.getInt(), height = b.getInt(), format = b.getInt(), type = b.getInt();
				glTexSubImage2D(target, level, x, y, width, height, format, type, bytes(b, b.getInt()));
				break;
			}
			case GL11_DRAW_ARRAYS:
				drawArrays(b);
				return DRAW;
			case GL11_DRAW_ELEMENTS:
				glDrawElements(b.getInt(), b.getInt(), b.getInt(), b.getLong());
				return DRAW;
			case GL12_DRAW_RANGE_ELEMENTS:
				GL12.glDrawRangeElements(b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getLong());
				return DRAW;
			case GL13_MULTI_TEX_COORD_2F:
				GL13.glMultiTexCoord2f(b.getInt(), b.getFloat(), b.getFloat());
				break;
			case GL20_SHADER_SOURCE:
				GL20.glShaderSource(b.getInt(), bytes(b, b.getInt()));
				break;
			case GL11_GET_TEX_IMAGE: {
				int target = b.getInt(), level = b.getInt(), format = b.getInt(), type = b.getInt();
				IntBuffer image = BufferUtils.createIntBuffer(b.getInt());
				glGetTexImage(target, level, format, type, image);
				return image;
			}
			case GL11_GEN_TEXTURES_ARRAY: {
				IntBuffer names = BufferUtils.createIntBuffer(b.getInt());
				glGenTextures(names);
				return names;
			}
			case GL11_GET_STRING:
				return glGetString(b.getInt());
			case GL11_TEX_LEVEL_PARAMETER_I:
				return glGetTexLevelParameteri(b.getInt(), b.getInt(), b.getInt());
			case GL11_GEN_LISTS:
				return glGenLists(b.getInt());
			case GL11_GET_INTEGER_ARRAY: {
				// LWJGL wants room for 16 values whatever the name.
				IntBuffer values = BufferUtils.createIntBuffer(16);
				glGetInteger(b.getInt(), values);
				values.limit(b.getInt());
				return values;
			}
			case GL11_GET_FLOAT_ARRAY: {
				FloatBuffer values = BufferUtils.createFloatBuffer(16);
				glGetFloat(b.getInt(), values);
				values.limit(b.getInt());
				return values;
			}
			case GL20_GET_ATTRIB_LOCATION:
				return GL20.glGetAttribLocation(b.getInt(), chars(b));
			case GL20_GET_UNIFORM_LOCATION:
				return GL20.glGetUniformLocation(b.getInt(), chars(b));
			case GL20_GET_SHADER_I:
				return GL20.glGetShaderi(b.getInt(), b.getInt());
			case GL20_GET_PROGRAM_I:
				return GL20.glGetProgrami(b.getInt(), b.getInt());
			case GL20_GET_SHADER_INFO_LOG:
				return GL20.glGetShaderInfoLog(b.getInt(), b.getInt());
			case GL20_GET_PROGRAM_INFO_LOG:
				return GL20.glGetProgramInfoLog(b.getInt(), b.getInt());
			case GL20_CREATE_SHADER:
				return GL20.glCreateShader(b.getInt());
			case GL20_CREATE_PROGRAM:
				return GL20.glCreateProgram();
			case GLU_BUILD_2D_MIPMAPS: {
				int target = b.getInt(), components = b.getInt(), width = b.getInt(), height = b.getInt(), format = b.getInt(), type = b.getInt();
				return GLU.gluBuild2DMipmaps(target, components, width, height, format, type, bytes(b, b.getInt()));
			}
			default:
				throw new IllegalStateException("unknown GL command " + command);
		}
		return PLAIN;
	}

	/**
	 * Client arrays: the used bytes of each array's buffer come in one blob, then per array (vertex,
	 * colour, normal, then texture units, in bit order) its start in the blob, size, type and stride.
	 */
	private static void drawArrays(ByteBuffer b) {
		int mask = b.getInt();
		if (mask != 0) {
			int clientUnit = b.getInt();
			int length = b.getInt();
			int blob = b.position();
			b.position(blob + length);
			for (int bits = mask; bits != 0; bits &= bits - 1) {
				int array = Integer.numberOfTrailingZeros(bits);
				ByteBuffer data = b.duplicate();
				data.limit(blob + length).position(blob + b.getInt());
				data = data.slice();
				int size = b.get(), type = GL_BYTE + b.get(), stride = b.getInt();
				if (array == 0) {
					glVertexPointer(size, type, stride, data);
				} else if (array == 1) {
					glColorPointer(size, type, stride, data);
				} else if (array == 2) {
					glNormalPointer(type, stride, data);
				} else {
					GL13.glClientActiveTexture(GL13.GL_TEXTURE0 + array - 3);
					glTexCoordPointer(size, type, stride, data);
				}
			}
			if (mask >>> 3 != 0) {
				GL13.glClientActiveTexture(GL13.GL_TEXTURE0 + clientUnit);
			}
		}
		glDrawArrays(b.getInt(), b.getInt(), b.getInt());
	}

	private static ByteBuffer bytes(ByteBuffer b, int length) {
		ByteBuffer bytes = b.slice();
		bytes.limit(length);
		b.position(b.position() + length);
		return bytes;
	}

	private static FloatBuffer floats(ByteBuffer b, int count) {
		return bytes(b, count * 4).order(b.order()).asFloatBuffer();
	}

	private static DoubleBuffer doubles(ByteBuffer b, int count) {
		return bytes(b, count * 8).order(b.order()).asDoubleBuffer();
	}

	private static String chars(ByteBuffer b) {
		char[] chars = new char[b.getInt()];
		for (int i = 0; i < chars.length; ++i) {
			chars[i] = b.getChar();
		}
		return new String(chars);
	}
}
