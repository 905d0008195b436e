package miteren;

import static miteren.GlCommand.*;
import static org.lwjgl.opengl.GL11.*;

import java.lang.invoke.MethodHandle;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;

/**
 * Static side of the GL command path: finds the calling thread's context, keeps its matrix stacks
 * and display-list records, writes commands on its channel and waits for the answers the GL thread
 * (fl) posts. The game's main runs on EntryThread; any other thread gets a context of its own.
 * <p>
 * Texture units are bytes of the context: activeUnit is the active unit, clientActiveUnit the
 * client-active one and lastUnit the highest unit either ever named, which bounds every walk over
 * the units.
 */
public final class Allocator {
	/** The GL thread, woken when a query is flushed; null while none runs. */
	static volatile Thread glThread;
	/** Set once the GL thread has ended, so nothing waits for it any more. */
	static volatile boolean glEnded;
	private static volatile GlContextInfo info;
	/** What ended the game thread, if it failed. */
	static volatile Throwable gameFailure;
	private static final Object infoLock = new Object();

	private Allocator() {
	}

	// Threads and contexts

	/**
	 * Runs the game's main on a new EntryThread, which owns the root context.
	 */
	public static void startMain(MethodHandle main, String[] args) {
		EntryThread.current = new EntryThread(main, args);
		gameFailure = null;
		// The GL thread ends the way the game ended, so the launch reports a failed game.
		EntryThread.current.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable failure) {
				gameFailure = failure;
				thread.getThreadGroup().uncaughtException(thread, failure);
			}
		});
		EntryThread.current.start();
	}

	/**
	 * The calling thread's context; while a display list compiles, the context compiling it.
	 */
	public static GlContext current() {
		Thread thread = Thread.currentThread();
		return thread instanceof EntryThread ? ((EntryThread) thread).context : (GlContext) GlContext.currentState.get();
	}

	private static void setCurrent(GlContext context) {
		Thread thread = Thread.currentThread();
		if (thread instanceof EntryThread) {
			((EntryThread) thread).context = context;
		} else {
			GlContext.currentState.set(context);
		}
	}

	public static GlContext parentOf(GlContext context) {
		return context.parent;
	}

	public static CommandChannel newChannel() {
		return new CommandChannel();
	}

	/**
	 * GL thread: makes the description of its context available to every thread.
	 */
	static void publish(GlContextInfo contextInfo) {
		synchronized (infoLock) {
			info = contextInfo;
			infoLock.notifyAll();
		}
	}

	/**
	 * The GL thread's context description; waits until the GL thread has created its context.
	 */
	public static GlContextInfo globals() {
		GlContextInfo contextInfo = info;
		if (contextInfo == null) {
			synchronized (infoLock) {
				while ((contextInfo = info) == null) {
					if (glEnded) {
						throw new IllegalStateException("the GL thread has ended");
					}
					try {
						infoLock.wait();
					} catch (InterruptedException ex) {
						throw new IllegalStateException(ex);
					}
				}
			}
		}
		return contextInfo;
	}

	// Texture units

	public static int activeUnitOf(GlContext context) {
		return context.activeUnit;
	}

	public static int clientActiveUnitOf(GlContext context) {
		return context.clientActiveUnit;
	}

	public static int lastUnit(GlContext context) {
		return context.lastUnit;
	}

	/**
	 * Written into a client-array draw: the client-active unit, which the GL thread selects again
	 * after pointing the units' texture-coordinate arrays.
	 */
	public static int clientUnitOf(GlContext context) {
		return context.clientActiveUnit;
	}

	public static TextureUnitState textureStateOf(GlContext context) {
		return context.attribArrays[context.activeUnit];
	}

	public static TextureUnitState clientStateOf(GlContext context) {
		return context.attribArrays[context.clientActiveUnit];
	}

	/**
	 * The state of a unit given as GL_TEXTURE0 (33984) plus its index.
	 */
	public static TextureUnitState unitState(GlContext context, int texture) {
		return context.attribArrays[texture - GL13.GL_TEXTURE0];
	}

	public static void applyActiveTexture(GlContext context, int texture) {
		TextureUnitState state = unitState(context, texture);
		// A texture matrix in use follows the active unit.
		if (context.currentMatrix.mode == GL_TEXTURE) {
			context.currentMatrix = state.matrixStack;
		}
		context.activeUnit = (byte) (texture - GL13.GL_TEXTURE0);
		context.lastUnit = (byte) Math.max(context.lastUnit, context.activeUnit);
	}

	public static void applyClientActiveTexture(GlContext context, int texture) {
		unitState(context, texture);
		context.clientActiveUnit = (byte) (texture - GL13.GL_TEXTURE0);
		context.lastUnit = (byte) Math.max(context.lastUnit, context.clientActiveUnit);
	}

	// What a display list compile touches

	public static RenderFlags frameAt(ListCompileRecord stack, int unit) {
		RenderFlags frame = stack.frames[unit];
		if (frame == null) {
			stack.frames[unit] = frame = new RenderFlags();
		}
		return frame;
	}

	public static void touchCap(ListCompileRecord stack, int cap) {
		NameMapper.enable(stack.caps, cap);
	}

	public static void markCap(RenderFlags frame, int cap) {
		if (frame.caps == null) {
			frame.caps = new IntHashSet();
		}
		NameMapper.enable(frame.caps, cap);
	}

	// Display lists

	/**
	 * Lists compile in a copy of the context, so what they set reaches the caller's cache only when
	 * they run.
	 */
	public static void beginList(GlContext context) {
		setCurrent(new GlContext(context));
	}

	/**
	 * Keeps the compiling context, trimmed to the units the list touched, as the list's record and
	 * makes its parent current again. A list compiled with GL_COMPILE_AND_EXECUTE has also run.
	 */
	public static void finishList(DisplayList list, GlContext context) {
		GlContext parent = context.parent;
		for (int unit = 0; unit < context.attribArrays.length; ++unit) {
			if (context.attribStack.frames[unit] == null && context.attribArrays[unit].matrixStack.log.isEmpty()) {
				context.attribArrays[unit] = null;
			}
		}
		list.state = context;
		if (parent.error == 0) {
			parent.error = context.error;
		}
		setCurrent(parent);
		if (!context.compileOnly) {
			replayList(list, parent);
		}
	}

	/**
	 * Brings the caller's cache to what the list leaves behind: whatever the list set, and its
	 * matrix operations repeated on the caller's stacks.
	 */
	public static void replayList(DisplayList list, GlContext context) {
		GlContext state = list.state;
		ListCompileRecord touched = state.attribStack;
		copyCaps(touched.caps, state.enableStates, context.enableStates);
		if (touched.color) {
			context.colorRed = state.colorRed;
			context.colorGreen = state.colorGreen;
			context.colorBlue = state.colorBlue;
			context.colorAlpha = state.colorAlpha;
		}
		if (touched.normal) {
			context.normalX = state.normalX;
			context.normalY = state.normalY;
			context.normalZ = state.normalZ;
		}
		if (touched.viewport) {
			context.viewportLeft = state.viewportLeft;
			context.viewportBottom = state.viewportBottom;
			context.viewportWidth = state.viewportWidth;
			context.viewportHeight = state.viewportHeight;
		}
		if (touched.activeTextureDirty) {
			applyActiveTexture(context, GL13.GL_TEXTURE0 + state.activeUnit);
		}
		if (touched.matrixMode) {
			setMatrixMode(context, state.currentMatrix.mode);
		}
		replay(state.modelViewMatrix, context.modelViewMatrix);
		replay(state.projectionMatrix, context.projectionMatrix);
		for (int unit = 0; unit < state.attribArrays.length; ++unit) {
			TextureUnitState from = state.attribArrays[unit];
			if (from == null) {
				continue;
			}
			TextureUnitState to = context.attribArrays[unit];
			RenderFlags frame = touched.frames[unit];
			if (frame != null) {
				if (frame.texture1D) {
					to.texture1D = from.texture1D;
				}
				if (frame.texture2D) {
					to.texture2D = from.texture2D;
				}
				if (frame.texture3D) {
					to.texture3D = from.texture3D;
				}
				if (frame.textureCubeMap) {
					to.textureCubeMap = from.textureCubeMap;
				}
				if (frame.caps != null) {
					copyCaps(frame.caps, from.colorState, to.colorState);
				}
				if (frame.texCoord) {
					to.offsetY = from.offsetY;
					to.offsetX = from.offsetX;
					to.lineWidth = from.lineWidth;
					to.scale = from.scale;
				}
			}
			replay(from.matrixStack, to.matrixStack);
			context.lastUnit = (byte) Math.max(context.lastUnit, unit);
		}
	}

	private static void copyCaps(IntHashSet caps, IntHashSet from, IntHashSet to) {
		for (int cap : caps.keys) {
			if (cap != caps.emptyKey) {
				if (NameMapper.isOn(from, cap)) {
					NameMapper.enable(to, cap);
				} else {
					NameMapper.canDisable(to, cap);
				}
			}
		}
	}

	private static void replay(MatrixStack from, MatrixStack to) {
		for (Object op : from.log) {
			if (op == MatrixStack.PUSH) {
				if (to.depth < to.maxDepth) {
					push(to);
				}
			} else if (op == MatrixStack.POP) {
				if (to.depth > 1) {
					pop(to);
				}
			} else if (op == MatrixStack.RESET) {
				resetMatrix(to);
			} else {
				multiply(to, (double[]) op);
			}
		}
	}

	// Matrices

	public static MatrixStack matrixStackOf(GlContext context) {
		return context.currentMatrix;
	}

	public static void setMatrixMode(GlContext context, int mode) {
		if (context.attribStack != null) {
			context.attribStack.matrixMode = true;
		}
		switch (mode) {
			case GL_MODELVIEW:
				context.currentMatrix = context.modelViewMatrix;
				break;
			case GL_PROJECTION:
				context.currentMatrix = context.projectionMatrix;
				break;
			case GL_TEXTURE:
				context.currentMatrix = textureStateOf(context).matrixStack;
				break;
			default:
				// GL_COLOR, the matrix of ARB_imaging
				throw new UnsupportedOperationException("ARB_imaging is not supported");
		}
	}

	public static int depthOf(MatrixStack stack) {
		return stack.depth;
	}

	public static int maxDepth(MatrixStack stack) {
		return stack.maxDepth;
	}

	public static void push(MatrixStack stack) {
		if (stack.data.length < (stack.depth + 1) * 16) {
			stack.data = Arrays.copyOf(stack.data, stack.data.length * 2);
		}
		System.arraycopy(stack.data, (stack.depth - 1) * 16, stack.data, stack.depth * 16, 16);
		stack.depth++;
		if (stack.log != null) {
			stack.log.add(MatrixStack.PUSH);
		}
	}

	public static void pop(MatrixStack stack) {
		stack.depth--;
		stack.dirty = true;
		if (stack.log != null) {
			stack.log.add(MatrixStack.POP);
		}
	}

	public static void resetMatrix(MatrixStack stack) {
		System.arraycopy(Matrix4.IDENTITY, 0, stack.data, (stack.depth - 1) * 16, 16);
		stack.dirty = true;
		if (stack.log != null) {
			stack.log.add(MatrixStack.RESET);
		}
	}

	/**
	 * Multiplies the top matrix by m on the right, as glMultMatrix does; m is kept by a list's log.
	 */
	private static void multiply(MatrixStack stack, double[] m) {
		double[] data = stack.data;
		int top = (stack.depth - 1) * 16;
		double[] product = new double[16];
		for (int column = 0; column < 4; ++column) {
			for (int row = 0; row < 4; ++row) {
				double sum = 0;
				for (int k = 0; k < 4; ++k) {
					sum += data[top + k * 4 + row] * m[column * 4 + k];
				}
				product[column * 4 + row] = sum;
			}
		}
		System.arraycopy(product, 0, data, top, 16);
		stack.dirty = true;
		if (stack.log != null) {
			stack.log.add(m);
		}
	}

	public static void multMatrix(MatrixStack stack, double[] m) {
		multiply(stack, m.clone());
	}

	public static void translateMatrix(MatrixStack stack, double x, double y, double z) {
		double[] m = Matrix4.IDENTITY.clone();
		m[12] = x;
		m[13] = y;
		m[14] = z;
		multiply(stack, m);
	}

	public static void scaleMatrix(MatrixStack stack, double x, double y, double z) {
		double[] m = Matrix4.IDENTITY.clone();
		m[0] = x;
		m[5] = y;
		m[10] = z;
		multiply(stack, m);
	}

	/**
	 * Rotation by angle degrees about the axis (x, y, z), which is normalised first.
	 */
	public static void rotateMatrix(MatrixStack stack, double angle, double x, double y, double z) {
		double length = Math.sqrt(x * x + y * y + z * z);
		if (length == 0) {
			return;
		}
		x /= length;
		y /= length;
		z /= length;
		double c = Math.cos(Math.toRadians(angle)), s = Math.sin(Math.toRadians(angle)), t = 1 - c;
		multiply(stack, new double[] {
			x * x * t + c, y * x * t + z * s, z * x * t - y * s, 0,
			x * y * t - z * s, y * y * t + c, z * y * t + x * s, 0,
			x * z * t + y * s, y * z * t - x * s, z * z * t + c, 0,
			0, 0, 0, 1 });
	}

	public static void orthoMatrix(MatrixStack stack, double left, double right, double bottom, double top, double zNear, double zFar) {
		double[] m = Matrix4.IDENTITY.clone();
		m[0] = 2 / (right - left);
		m[5] = 2 / (top - bottom);
		m[10] = -2 / (zFar - zNear);
		m[12] = -(right + left) / (right - left);
		m[13] = -(top + bottom) / (top - bottom);
		m[14] = -(zFar + zNear) / (zFar - zNear);
		multiply(stack, m);
	}

	/**
	 * Uploads the matrices changed since the last upload, or all of them when forced (before a list
	 * is compiled or called, as lists use GL's own matrices); then selects the context's active unit
	 * and, when forced, its matrix mode on the GL side again.
	 */
	public static void prepare(GlContext context, boolean force) {
		upload(context, context.modelViewMatrix, 0, force);
		upload(context, context.projectionMatrix, 0, force);
		boolean units = false;
		for (int unit = 0; unit <= context.lastUnit; ++unit) {
			units |= upload(context, context.attribArrays[unit].matrixStack, GL13.GL_TEXTURE0 + unit, force);
		}
		if (units) {
			send(context.channel, GL13_ACTIVE_TEXTURE, GL13.GL_TEXTURE0 + context.activeUnit);
		}
		if (force) {
			send(context.channel, GL11_MATRIX_MODE, context.currentMatrix.mode);
		}
	}

	private static boolean upload(GlContext context, MatrixStack stack, int unit, boolean force) {
		if (!stack.dirty && !force) {
			return false;
		}
		ByteBuffer data = reserve(context.channel, GL11_LOAD_MATRIX, 4 + 4 + 16 * 8);
		data.putInt(stack.mode);
		data.putInt(unit);
		for (int i = (stack.depth - 1) * 16, end = i + 16; i < end; ++i) {
			data.putDouble(stack.data[i]);
		}
		CommandChannel.release(context.channel);
		stack.dirty = false;
		return unit != 0;
	}

	// Commands

	public static ByteBuffer reserve(CommandChannel channel, int command, int bytes) {
		return channel.reserve(command, bytes);
	}

	public static void send(CommandChannel channel, int command, int value) {
		channel.reserve(command, 4).putInt(value);
		CommandChannel.release(channel);
	}

	public static void submit(CommandChannel channel, int command) {
		channel.reserve(command, 0);
		CommandChannel.release(channel);
	}

	public static void submit(CommandChannel channel, int command, boolean value) {
		channel.reserve(command, 1).put((byte) (value ? 1 : 0));
		CommandChannel.release(channel);
	}

	public static void submit(CommandChannel channel, int command, float a) {
		channel.reserve(command, 4).putFloat(a);
		CommandChannel.release(channel);
	}

	public static void submit(CommandChannel channel, int command, float a, float b) {
		channel.reserve(command, 8).putFloat(a).putFloat(b);
		CommandChannel.release(channel);
	}

	public static void submit(CommandChannel channel, int command, float a, float b, float c) {
		channel.reserve(command, 12).putFloat(a).putFloat(b).putFloat(c);
		CommandChannel.release(channel);
	}

	public static void submit(CommandChannel channel, int command, float a, float b, float c, float d) {
		channel.reserve(command, 16).putFloat(a).putFloat(b).putFloat(c).putFloat(d);
		CommandChannel.release(channel);
	}

	public static void submit(CommandChannel channel, int command, int a, int b) {
		channel.reserve(command, 8).putInt(a).putInt(b);
		CommandChannel.release(channel);
	}

	public static void submit(CommandChannel channel, int command, int a, int b, int c) {
		channel.reserve(command, 12).putInt(a).putInt(b).putInt(c);
		CommandChannel.release(channel);
	}

	public static void submit(CommandChannel channel, int command, int a, int b, int c, int d) {
		channel.reserve(command, 16).putInt(a).putInt(b).putInt(c).putInt(d);
		CommandChannel.release(channel);
	}

	/**
	 * Commits the open query and hands it to the GL thread; readReply waits for its answer.
	 */
	public static Object flush(CommandChannel channel) {
		channel.flush();
		return channel;
	}

	public static Object readReply(Object query) {
		return ((CommandChannel) query).await();
	}

	/**
	 * Records a GL error on the context as GL would, keeping the first until glGetError reads it,
	 * and logs the message.
	 */
	public static void raiseError(GlContext context, int error, String format, Object... args) {
		if (context.error == 0) {
			context.error = error;
		}
		AsmUtil.log(LogLevel.WARN, Log.general, format, args);
	}

	// State queries

	public static ValueHandler floatBufferHandler() {
		return ValueHandler.floatBufferHandler;
	}

	public static ValueHandler intBufferHandler() {
		return ValueHandler.intBufferHandler;
	}

	public static ValueHandler integerHandler() {
		return ValueHandler.integerHandler;
	}

	/**
	 * Answers a glGet through the handler of the result's container. Matrix state lives only here
	 * (GL gets it before draws), so it is answered here; so is the viewport once one was sent. All
	 * else is asked of the GL thread.
	 */
	public static Object lookup(ValueHandler handler, int pname, Object result) {
		GlContext context = current();
		switch (pname) {
			case GL_MATRIX_MODE:
				return handler.invoke(context.currentMatrix.mode, result);
			case GL_MODELVIEW_STACK_DEPTH:
				return handler.invoke(context.modelViewMatrix.depth, result);
			case GL_PROJECTION_STACK_DEPTH:
				return handler.invoke(context.projectionMatrix.depth, result);
			case GL_TEXTURE_STACK_DEPTH:
				return handler.invoke(textureStateOf(context).matrixStack.depth, result);
			case GL_MODELVIEW_MATRIX:
				return handler.invokeArray(context.modelViewMatrix.data, (context.modelViewMatrix.depth - 1) * 16, result);
			case GL_PROJECTION_MATRIX:
				return handler.invokeArray(context.projectionMatrix.data, (context.projectionMatrix.depth - 1) * 16, result);
			case GL_TEXTURE_MATRIX: {
				MatrixStack stack = textureStateOf(context).matrixStack;
				return handler.invokeArray(stack.data, (stack.depth - 1) * 16, result);
			}
			case GL_VIEWPORT:
				if (context.viewportWidth != 0 || context.viewportHeight != 0) {
					return handler.invokeRect(context.viewportLeft, context.viewportBottom, context.viewportWidth, context.viewportHeight, result);
				}
		}
		return handler.invokeWithContext(context, pname, result);
	}

	/**
	 * A float state value as glGetInteger returns it: rounded to the nearest integer.
	 */
	public static int roundToInt(double value) {
		return (int) Math.rint(value);
	}

	/**
	 * The names of the GL constants with this value in the versions the encoders cover, for
	 * messages.
	 */
	public static String[] describe(int value) {
		List names = new ArrayList();
		for (Class type : new Class[] {GL11.class, GL12.class, GL13.class, GL20.class}) {
			for (Field field : type.getFields()) {
				try {
					if (field.getType() == int.class && field.getInt(null) == value) {
						names.add(type.getSimpleName() + "." + field.getName());
					}
				} catch (IllegalAccessException ex) {
					throw new IllegalStateException(ex);
				}
			}
		}
		return (String[]) names.toArray(new String[0]);
	}
}
