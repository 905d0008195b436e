/*
 * Turns fixed-function GL calls into commands on the current context's CommandChannel, checking
 * arguments and the glBegin..glEnd state first and reporting failures through Allocator.raiseError
 * instead of sending. Writers pass scalars to Allocator.submit or send, or reserve a sized
 * ByteBuffer, fill it in order and finish with CommandChannel.release; queries flush the channel
 * and read the reply. The context mirrors current color, normal, texture coordinate, viewport,
 * texture bindings, enable sets and matrix stacks, so many calls are dropped when nothing changes,
 * except while listIndex shows a display list is compiling. drawArrays copies client-memory array
 * ranges into its command through addClientRange, writeClientRanges and writeArrayRefs.
 */
package miteren;

import static miteren.GlCommand.*;
import static org.lwjgl.opengl.GL11.*;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.lwjgl.BufferUtils;

@DoNotObfuscate
public class GlCallEncoder {
  /**
   * Bytes per component, indexed by type minus GL_BYTE. The pointer setters store their type in
   * that offset form, so addClientRange can index this table directly. For example, GL_FLOAT sits
   * 6 past GL_BYTE and gives 4 bytes, and GL_DOUBLE sits 10 past and gives 8.
   */
  private static final byte[] componentSizes = {
    1, // GL_BYTE
    1, // GL_UNSIGNED_BYTE
    2, // GL_SHORT
    2, // GL_UNSIGNED_SHORT
    4, // GL_INT
    4, // GL_UNSIGNED_INT
    4, // GL_FLOAT
    2, // GL_2_BYTES
    3, // GL_3_BYTES
    4, // GL_4_BYTES
    8  // GL_DOUBLE
  };

  /**
   * Shares all checks and state tracking with disable through setCapability; only the enable flag
   * differs.
   */
  public static void enable(final int cap) {
    setCapability(cap, true);
  }

  /**
   * The lookup and how params is filled belong to Allocator.lookup, driven by the float-buffer
   * handler.
   */
  public static void getFloat(final int pname, final FloatBuffer params) {
    Allocator.lookup(Allocator.floatBufferHandler(), pname, params);
  }

  /**
   * Checks size, then type, then stride, and raises only the first failure, so a call with both a
   * bad size and a bad type reports GL_INVALID_VALUE. Since && binds tighter than ||, the type
   * test accepts GL_BYTE through GL_FLOAT and also GL_DOUBLE, which lies outside that range.
   */
  private static boolean validateColorPointer(final GlContext context, final int size, final int type, final int stride) {
    if (size != 3 && size != 4) {
      Allocator.raiseError(context, GL_INVALID_VALUE, "invalid size for glColorPointer: %d", size);
    } else if (type < GL_BYTE || type > GL_FLOAT && type != GL_DOUBLE) {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid type for glColorPointer: %d", type);
    } else if (stride < 0) {
      Allocator.raiseError(context, GL_INVALID_VALUE, "invalid stride for glColorPointer: %d", stride);
    } else {
      return true;
    }
    return false;
  }

  public static void depthMask(final boolean flag) {
    final GlContext context = Allocator.current();
    // The only check here is the glBegin..glEnd state; the flag itself needs none.
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glDepthMask within glBegin..glEnd");
      return;
    }
    Allocator.submit(context.channel, GL11_DEPTH_MASK, flag);
  }

  /**
   * Requires arrayBuffer to be nonzero and throws otherwise. With vertexArray zero, vertexCount
   * takes arrayBuffer, which keeps drawArrays from copying this array out of client memory.
   */
  public static void vertexPointerOffset(final int size, final int type, final int stride, final long pointer_buffer_offset) {
    final GlContext context = Allocator.current();
    // With a VAO bound and no array buffer, only a zero offset gets through to validation; any
    // other offset is an error.
    if (context.vertexArray != 0 && context.arrayBuffer == 0 && pointer_buffer_offset != 0) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glVertexPointer while a VAO is bound");
    } else if (validateVertexPointer(context, size, type, stride)) {
      if (context.arrayBuffer != 0) {
        // Without a VAO, vertexCount now holds a nonzero buffer name, which drawArrays reads as
        // "vertex array not in client memory".
        if (context.vertexArray == 0) {
          context.vertexCount = context.arrayBuffer;
        }
        // The offset is sent as a 32-bit int, so anything outside 0..Integer.MAX_VALUE is refused
        // before the cast; 2^31 would otherwise wrap negative.
        if (pointer_buffer_offset < 0 || pointer_buffer_offset > Integer.MAX_VALUE) {
          throw new IllegalArgumentException("oob offset: " + pointer_buffer_offset);
        }
        Allocator.submit(context.channel, GL11_VERTEX_POINTER_OFFSET, size, type, stride, (int) pointer_buffer_offset);
      } else {
        throw new UnsupportedOperationException();
      }
    }
  }

  public static void light(final int light, final int pname, final FloatBuffer params) {
    // Four floats are always copied, whatever pname is, so a shorter buffer is rejected before any
    // state is touched.
    if (params.remaining() < 4) {
      throw new IllegalArgumentException();
    }
    final GlContext context = Allocator.current();
    // Allocator.prepare runs only outside display-list compilation; newList already called it with
    // true when compilation began.
    if (context.listIndex == 0) {
      Allocator.prepare(context, false);
    }
    final CommandChannel channel = context.channel;
    // Payload is light and pname as ints followed by four floats: 4 + 4 + 16 = 24 bytes.
    final ByteBuffer data = Allocator.reserve(channel, GL11_LIGHT, 4 + 4 + 4 * 4);
    data.putInt(light);
    data.putInt(pname);
    int pos = params.position();
    for (int i = 0; i < 4; ++i)
      data.putFloat(params.get());
    // The relative gets moved params forward by four; putting the saved position back leaves the
    // caller's buffer where it was.
    params.position(pos);
    CommandChannel.release(channel);
  }

  public static void end() {
    final GlContext context = Allocator.current();
    if (context.primitiveMode == -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glEnd without glBegin");
      return;
    }
    // primitiveMode goes back to -1 before the command is queued, so every later outside-the-block
    // check passes again.
    context.primitiveMode = -1;
    Allocator.submit(context.channel, GL11_END);
  }

  public static void clearColor(final float red, final float green, final float blue, final float alpha) {
    final GlContext context = Allocator.current();
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glClearColor within glBegin..glEnd");
      return;
    }
    Allocator.submit(context.channel, GL11_CLEAR_COLOR, red, green, blue, alpha);
  }

  public static void fogParam(final int pname, final float param) {
    final GlContext context = Allocator.current();
    // The int form is used only for validation; the float itself is what is sent. GL_FOG_DENSITY
    // is floored so any negative density fails: -0.5 floors to -1 and is rejected, while 0.5
    // floors to 0 and passes. Other pnames are rounded, so a mode enum passed as a float compares
    // exactly.
    final int intParam = pname == GL_FOG_DENSITY ? (int) Math.floor(param) : Math.round(param);
    if (validateFog(context, pname, intParam)) {
      final CommandChannel channel = context.channel;
      // Payload is pname as an int and the original float param: 8 bytes.
      final ByteBuffer data = Allocator.reserve(channel, GL11_FOG_F, 4 + 4);
      data.putInt(pname);
      data.putFloat(param);
      CommandChannel.release(channel);
    }
  }

  /**
   * Records a client-memory vertex array and is only allowed while arrayBuffer is zero. The
   * buffer's current position is taken as the start byte. Clearing vertexCount makes drawArrays
   * copy this array into the command.
   */
  public static void vertexPointer(final int size, final int type, final int stride, final ByteBuffer pointer_buffer) {
    final GlContext context = Allocator.current();
    if (context.vertexArray != 0) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glVertexPointer while a VAO is bound");
    } else if (validateVertexPointer(context, size, type, stride)) {
      if (context.arrayBuffer != 0) {
        throw new UnsupportedOperationException();
      }
      // These five fields are what drawArrays passes to addClientRange for bit 0 and what
      // writeArrayRefs reads for array 0: the buffer, its start byte, the component count, the
      // type index into componentSizes and the stride.
      context.indexBuffer = pointer_buffer;
      context.drawCount = pointer_buffer.position();
      context.alphaFunc = (byte) size;
      // Stored as an offset from GL_BYTE so it can index componentSizes; validateVertexPointer has
      // already limited type to short, int, float or double.
      context.logicOp = (byte) (type - GL_BYTE);
      context.pixelFormat = stride;
      context.vertexCount = 0;
    }
  }

  public static void deleteTextures(final int texture) {
    final GlContext context = Allocator.current();
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glDeleteTextures within glBegin..glEnd");
      return;
    }
    // Name 0 is skipped entirely, so no binding is cleared and nothing is sent.
    if (texture != 0) {
      // Each unit from 0 through Allocator.lastUnit is scanned. The else-if chain clears at most
      // one target per unit, testing 1D, 2D, 3D and then cube map, so the first field matching the
      // name wins.
      for (int last = Allocator.lastUnit(context), i = 0; i <= last; ++i) {
        final TextureUnitState state = context.attribArrays[i];
        if (state.texture1D == texture) {
          state.texture1D = 0;
        } else if (state.texture2D == texture) {
          state.texture2D = 0;
        } else if (state.texture3D == texture) {
          state.texture3D = 0;
        } else if (state.textureCubeMap == texture) {
          state.textureCubeMap = 0;
        }
      }
      assert context.attribStack == null;
      Allocator.send(context.channel, GL11_DELETE_TEXTURES, texture);
    }
  }

  /**
   * Sorts cap into one of several outcomes: logged and ignored, tracked in the context-wide enable
   * set, tracked per texture unit, refused with an exception, or rejected with GL_INVALID_ENUM.
   * Only the two tracked outcomes reach applyCapability and can queue a command.
   */
  private static void setCapability(final int cap, final boolean enable) {
    final GlContext context = Allocator.current();
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "%s within glBegin..glEnd", enable ? "glEnable" : "glDisable");
      return;
    } else {
      final boolean textureState;
      // Case order does not matter, but a cap must appear in exactly one group; the default branch
      // then handles two numeric ranges before treating the value as invalid.
      switch (cap) {
        case 2832:
        case 2848:
        case 2852:
        case 2881:
        case 2882:
        case 2960:
        case 3024:
        case 3057:
        case 3456:
        case 3472:
        case 3473:
        case 3474:
        case 3475:
        case 3476:
        case 3477:
        case 3478:
        case 3479:
        case 3480:
        case 3504:
        case 3505:
        case 3506:
        case 3507:
        case 3508:
        case 3509:
        case 3510:
        case 3511:
        case 3512:
        case 10753:
        case 10754:
        case 32925:
        case 32926:
        case 32927:
        case 32928:
        case 33346:
        case 33880:
        case 34370:
        case 34371:
        case 34383:
        case 34895:
        case 34913:
        case 35894:
        case 35977:
        case 36281:
        case 36433:
        case 36765:
        case 36766:
        case 37600:
          // Prints the cap in hex with Allocator.describe's names and returns, so neither the
          // mirrored state nor the channel sees the call.
          System.out.printf("unhandled GL11.%s cap: %x (%s)%n", enable ? "glEnable" : "glDisable", cap, Arrays.toString(Allocator.describe(cap)));
          return;
        // caps kept in the context's own enable state
        case 2884:
        case 2896:
        case 2903:
        case 2912:
        case 2929:
        case 2977:
        case 3008:
        case 3042:
        case 3058:
        case 3089:
        case 32823:
        case 32826:
          // false selects context.enableStates in applyCapability.
          textureState = false;
          break;
        // caps kept per texture unit (texture gen and texture targets)
        case 3168:
        case 3169:
        case 3170:
        case 3171:
        case 3552:
        case 3553:
        case 32879:
        case 34067:
          // true selects the enable set of the unit returned by Allocator.textureStateOf.
          textureState = true;
          break;
        case 32784:
        case 32785:
        case 32786:
        case 32804:
        case 32814:
        case 32976:
        case 32977:
        case 32978:
          // Throws instead of raising a GL error, so the caller's thread sees the exception right
          // away.
          throw new UnsupportedOperationException("ARB_imaging is not supported");
        default:
          // clip planes
          if (cap >= 12288 && cap < 12352) {
            System.out.printf("unhandled GL11.%s cap: %x (%s)%n", enable ? "glEnable" : "glDisable", cap, Arrays.toString(Allocator.describe(cap)));
            return;
          }
          // lights
          if (cap >= 16384 && cap < 16640) {
            // Caps in this range join the fixed list above as context-wide state.
            textureState = false;
            break;
          }
          Allocator.raiseError(context, GL_INVALID_ENUM, "invalid cap for %s: %d", enable ? "glEnable" : "glDisable", cap);
          return;
      }
      applyCapability(context, cap, enable, textureState);
    }
  }

  /**
   * First marks the cap in the attribute stack if one is open, in the context-wide frame or in the
   * frame for the active unit, then picks the matching enable set. The command is queued only when
   * NameMapper.canEnable or canDisable returns true for that set, or always while a list is
   * compiling so the recorded list holds every call.
   */
  private static void applyCapability(final GlContext context, final int cap, final boolean enable, final boolean textureState) {
    final IntHashSet attribStorage;
    if (!textureState) {
      if (context.attribStack != null) {
        Allocator.touchCap(context.attribStack, cap);
      }
      attribStorage = context.enableStates;
    } else {
      if (context.attribStack != null) {
        final RenderFlags flags = Allocator.frameAt(context.attribStack, Allocator.activeUnitOf(context));
        Allocator.markCap(flags, cap);
      }
      attribStorage = Allocator.textureStateOf(context).colorState;
    }
    if (enable) {
      if (NameMapper.canEnable(attribStorage, cap) || context.listIndex != 0) Allocator.send(context.channel, GL11_ENABLE, cap);
    } else {
      if (NameMapper.canDisable(attribStorage, cap) || context.listIndex != 0) Allocator.send(context.channel, GL11_DISABLE, cap);
    }
  }

  public static void depthFunc(final int func) {
    final GlContext context = Allocator.current();
    // The enum is checked before the glBegin..glEnd state, so a bad func inside a block reports
    // GL_INVALID_ENUM rather than GL_INVALID_OPERATION.
    if (func < GL_NEVER || func > GL_ALWAYS) {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid func for glDepthFunc: %d", func);
      return;
    }
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glDepthFunc within glBegin..glEnd");
      return;
    }
    Allocator.send(context.channel, GL11_DEPTH_FUNC, func);
  }

  public static void getInteger(final int pname, final IntBuffer params) {
    Allocator.lookup(Allocator.intBufferHandler(), pname, params);
  }

  public static void matrixMode(final int mode) {
    final GlContext context = Allocator.current();
    // Accepts GL_MODELVIEW through GL_TEXTURE and the one extra mode 6144; anything else raises
    // GL_INVALID_ENUM before the begin/end state is looked at.
    if ((mode >= GL_MODELVIEW && mode <= GL_TEXTURE) || mode == 6144) {
      if (context.primitiveMode != -1) {
        Allocator.raiseError(context, GL_INVALID_OPERATION, "glMatrixMode within glBegin..glEnd");
        return;
      }
      // The mode is tracked locally; a command is queued here only while a list is compiling.
      Allocator.setMatrixMode(context, mode);
      if (context.listIndex != 0) {
        Allocator.send(context.channel, GL11_MATRIX_MODE, mode);
      }
    } else {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid mode for glMatrixMode: %d", mode);
    }
  }

  /**
   * Non-color pnames use only the element at the buffer's position through fogParam, though 4
   * remaining elements are still required.
   */
  public static void fogBuffer(final int pname, final FloatBuffer params) {
    if (params.remaining() < 4) {
      throw new IllegalArgumentException();
    }
    if (pname != GL_FOG_COLOR) {
      // Reads with an absolute get, so params keeps its position; the scalar path then does its
      // own validation.
      fogParam(pname, params.get(params.position()));
      return;
    }
    final GlContext context = Allocator.current();
    // This check comes after the size check, so a short buffer throws even inside glBegin..glEnd.
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glFog within glBegin..glEnd");
      return;
    }
    final CommandChannel channel = context.channel;
    // Payload is pname followed by four floats: 4 + 16 = 20 bytes.
    final ByteBuffer data = Allocator.reserve(channel, GL11_FOG, 4 + 4 * 4);
    data.putInt(pname);
    int pos = params.position();
    for (int i = 0; i < 4; ++i)
      data.putFloat(params.get());
    params.position(pos);
    CommandChannel.release(channel);
  }

  /**
   * Records the bytes one client array holds from its start up to the last of count elements drawn
   * from first, since the GL thread draws from first on the copy; a stride of 0 means the elements
   * are tightly packed. If the same Buffer object is already listed, the entry is widened instead of
   * duplicated, so each buffer is copied once. Holder position and limit are byte offsets even for
   * non-byte buffers. The list is created on the first call and always returned.
   */
  private static List addClientRange(List dst, final Buffer buffer, final int offset, final int size, final int type, final int stride, final int first, final int count) {
    if (buffer == null) {
      throw new IllegalStateException();
    }
    BufferHolder holder = null;
    if (dst == null) {
      dst = new ArrayList();
    } else {
      for (final BufferHolder holder2 : (List<BufferHolder>) dst) {
        if (holder2.buffer == buffer) {
          holder = holder2;
          break;
        }
      }
    }
    // Log2 of the buffer's element size, 0 for a ByteBuffer and 2 for an IntBuffer or FloatBuffer,
    // used to turn element limits into bytes and to round ends up to whole elements.
    final int pow2 = BufferUtils.getElementSizeExponent(buffer);
    // Bytes in one element: for 3 floats, type index 6, this is 3 * 4 = 12.
    final int lenbytes = size * componentSizes[type];
    final int offsetbytes = offset;
    assert offsetbytes >>> pow2 << pow2 == offsetbytes;
    // end of the used bytes, rounded up to whole buffer elements
    final int endbytes = offsetbytes + lenbytes + (stride == 0 ? lenbytes : stride) * (first + count - 1) + (1 << pow2) - 1 >>> pow2 << pow2;
    assert endbytes >>> pow2 << pow2 == endbytes;
    // Worked through: a ByteBuffer, offset 0, 3 floats, stride 0, first 0, count 4 gives 0 + 12 +
    // 12 * 3 = 48. An IntBuffer with stride 16 and count 2 gives 12 + 16 = 28, and rounding (28 +
    // 3) down to a multiple of 4 keeps 28. The limit is shifted into bytes the same way before
    // comparing.
    if (endbytes > buffer.limit() << pow2) {
      throw new IndexOutOfBoundsException();
    }
    if (holder == null) {
      holder = new BufferHolder((byte) 0);
      holder.buffer = buffer;
      // A new holder covers exactly [offset, end) of this array.
      holder.position = offsetbytes;
      holder.limit = endbytes;
      dst.add(holder);
    } else {
      // A second array in the same buffer widens the holder to the lowest start and highest end of
      // both, so one copy serves both and writeArrayRefs finds both in it.
      if (holder.position > offsetbytes) {
        holder.position = offsetbytes;
      }
      if (holder.limit < endbytes) {
        holder.limit = endbytes;
      }
    }
    return dst;
  }

  public static void getTexImage(final int target, final int level, final int format, final int type, final IntBuffer img) {
    final CommandChannel channel = Allocator.current().channel;
    // Payload is target, level, format, type and the caller's int capacity, so the GL side knows
    // how many ints may come back.
    final ByteBuffer data = Allocator.reserve(channel, GL11_GET_TEX_IMAGE, 4 * 6);
    data.putInt(target);
    data.putInt(level);
    data.putInt(format);
    data.putInt(type);
    data.putInt(img.remaining());
    final int position = img.position();
    // Allocator.flush pushes the queued commands and readReply waits for the answer, so this call
    // returns only after the GL side has run.
    final IntBuffer reply = (IntBuffer) Allocator.readReply(Allocator.flush(channel));
    img.put(reply);
    // The put advanced img past the copied ints; the saved position is restored so the caller
    // reads from where it started.
    img.position(position);
  }

  public static void texCoord2f(final float s, final float t) {
    final GlContext context = Allocator.current();
    // Per-unit current state for the unit numbered 33984; s and t are kept in its offsetY and
    // offsetX fields.
    final TextureUnitState state = Allocator.unitState(context, 33984);
    if (context.attribStack != null) {
      final RenderFlags base = Allocator.frameAt(context.attribStack, 0);
      base.texCoord = true;
    }
    // Dropped only when s and t match and lineWidth and scale still hold 0 and 1. Writing those
    // two values on send means a repeated call with the same s and t is skipped afterwards.
    if (s != state.offsetY || t != state.offsetX || state.lineWidth != 0 || state.scale != 1 || context.listIndex != 0) {
      state.offsetY = s;
      state.offsetX = t;
      state.lineWidth = 0;
      state.scale = 1;
      Allocator.submit(context.channel, GL11_TEX_COORD_2F, s, t);
    }
  }

  public static void polygonOffset(final float factor, final float units) {
    final GlContext context = Allocator.current();
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glPolygonOffset within glBegin..glEnd");
      return;
    }
    Allocator.submit(context.channel, GL11_POLYGON_OFFSET, factor, units);
  }

  public static void texImage2D(final int target, final int level, final int internalFormat, final int width, final int height, final int border, final int format, final int type, final IntBuffer data) {
    final GlContext context = Allocator.current();
    // Checks run in this order: size, level, border, then glBegin..glEnd, then the target switch.
    if (width < 0 || height < 0) {
      Allocator.raiseError(context, GL_INVALID_VALUE, "negative glTexImage2D width/height");
      return;
    }
    if (level < 0) {
      Allocator.raiseError(context, GL_INVALID_VALUE, "negative glTexImage2D level");
      return;
    }
    if (border != 0 && border != 1) {
      Allocator.raiseError(context, GL_INVALID_VALUE, "invalid glTexImage2D border");
      return;
    }
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glTexImage2D within glBegin..glEnd");
      return;
    }
    switch (target) {
      case GL_TEXTURE_2D:
      case GL_PROXY_TEXTURE_2D: {
        final CommandChannel channel = context.channel;
        // Nine header ints take 36 bytes, then the pixels. A 4x4 image in an IntBuffer with 16
        // ints remaining reserves 36 + 64 = 100 bytes.
        final ByteBuffer translated = Allocator.reserve(channel, GL11_TEX_IMAGE_2D, 4 * 9 + (data == null ? 0 : data.remaining() * 4));
        translated.putInt(target);
        translated.putInt(level);
        translated.putInt(internalFormat);
        translated.putInt(width);
        translated.putInt(height);
        translated.putInt(border);
        translated.putInt(format);
        translated.putInt(type);
        // The ninth int is the pixel byte count, or -1 when data is null so that case can be told
        // apart from an empty buffer.
        translated.putInt(data == null ? -1 : data.remaining() * 4);
        if (data != null) {
          // Absolute gets copy the pixels, so data keeps its position.
          for (int i = data.position(), length = i + data.remaining(); i < length; ++i)
            translated.putInt(data.get(i));
        }
        CommandChannel.release(channel);
        return;
      }
      case 34037:
      case 34039:
      case 34075:
      case 35864:
      case 35865:
        // These targets pass validation and reach the log line at the end without queuing
        // anything.
        break;
      // cube map faces
      case 34069:
      case 34070:
      case 34071:
      case 34072:
      case 34073:
      case 34074:
        // Cube faces must be square; a face that is square is logged the same way as the targets
        // above.
        if (width != height) {
          Allocator.raiseError(context, GL_INVALID_VALUE, "non-square 2d cube map texture for glTexImage2D");
          return;
        }
        break;
      default:
        Allocator.raiseError(context, GL_INVALID_ENUM, "invalid target for glTexImage2D: %d", target);
        return;
    }
    System.out.printf("unhandled GL11.glTexImage2D target: %x (%s)%n", target, Arrays.toString(Allocator.describe(target)));
  }

  public static void vertex2f(final float x, final float y) {
    // Passes z = 0, so it carries the same glBegin..glEnd requirement as vertex3f.
    vertex3f(x, y, 0);
  }

  /**
   * Same as vertexPointerOffset; activeTexture takes arrayBuffer so drawArrays does not copy the
   * color array.
   */
  public static void colorPointerOffset(final int size, final int type, final int stride, final long pointer_buffer_offset) {
    final GlContext context = Allocator.current();
    if (context.vertexArray != 0 && context.arrayBuffer == 0 && pointer_buffer_offset != 0) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glColorPointer while a VAO is bound");
    } else if (validateColorPointer(context, size, type, stride)) {
      if (context.arrayBuffer != 0) {
        if (context.vertexArray == 0) {
          // Without a VAO, activeTexture now holds a nonzero buffer name, which drawArrays reads
          // as "color array not in client memory".
          context.activeTexture = context.arrayBuffer;
        }
        // Same 32-bit bound as in vertexPointerOffset, since the offset is cast to int for
        // sending.
        if (pointer_buffer_offset < 0 || pointer_buffer_offset > Integer.MAX_VALUE) {
          throw new IllegalArgumentException("oob offset: " + pointer_buffer_offset);
        }
        Allocator.submit(context.channel, GL11_COLOR_POINTER_OFFSET, size, type, stride, (int) pointer_buffer_offset);
      } else {
        throw new UnsupportedOperationException();
      }
    }
  }

  /**
   * Writes one 10-byte record per set bit of arrayMask, lowest bit first, in the same order
   * drawArrays added the arrays. Bit 0 reads the vertex fields, bit 1 the color fields, bit 2 the
   * normal fields with a fixed component count of 3, and bit n >= 3 reads attribArrays[n - 3]. The
   * do-while needs a nonzero mask, which holds because drawArrays calls this only when some array
   * was added.
   */
  private static void writeArrayRefs(final GlContext context, final int arrayMask, final List ranges, final int size_bytes, final ByteBuffer dst) {
    final int pos = dst.position();
    int array_mask = arrayMask;
    do {
      final int array = Integer.numberOfTrailingZeros(array_mask);
      // Clearing the bit just taken makes the loop end once every set bit has been written.
      array_mask ^= 1 << array;
      final int stride, first_element;
      final byte kind, components;
      final Buffer buffer;
      if (array == 0) {
        stride = context.drawCount;
        components = context.alphaFunc;
        kind = context.logicOp;
        first_element = context.pixelFormat;
        buffer = context.indexBuffer;
      } else if (array == 1) {
        stride = context.bufferBinding;
        components = context.stencilOp;
        kind = context.depthOp;
        first_element = context.elementBuffer;
        buffer = context.vertexPointer;
      } else if (array == 2) {
        stride = context.stencilRef;
        components = 3;
        kind = context.frontFace;
        first_element = context.pixelPack;
        buffer = context.pixelBuffer;
      } else {
        final TextureUnitState state = context.attribArrays[array - 3];
        stride = state.activeTexture;
        components = state.stencilMask;
        kind = state.clientTexture;
        first_element = state.depthFunc;
        buffer = state.buffer;
      }
      assert buffer != null;
      BufferHolder holder = null;
      {
        // The offset starts from the array's own start byte and adds the length of every holder
        // ahead of its own, since writeClientRanges packs holders back to back in list order.
        int offsetbytes = stride;
        for (int j = 0; j < ranges.size(); ++j) {
          final BufferHolder bh = (BufferHolder) ranges.get(j);
          if (bh.buffer == buffer) {
            holder = (BufferHolder) ranges.get(j);
            break;
          }
          offsetbytes += (bh.limit - bh.position);
        }
        if (holder == null) {
          throw new IllegalStateException();
        }
        // A negative result means the copied range begins after this array's start position; that
        // case is rejected.
        if ((offsetbytes -= holder.position) < 0) {
          throw new UnsupportedOperationException();
        }
        assert stride < holder.limit;
        dst.putInt(offsetbytes);
      }
      // After the offset come the component count byte, the type-index byte and a trailing int,
      // completing the 4 + 1 + 1 + 4 = 10 bytes that drawArrays counted for each array.
      dst.put(components);
      dst.put(kind);
      dst.putInt(first_element);
    } while (array_mask != 0);
    assert dst.position() - pos == size_bytes;
  }

  private static boolean validateFog(final GlContext context, final int pname, final int param) {
    // The block state is checked first, so any pname inside glBegin..glEnd reports
    // GL_INVALID_OPERATION.
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glFog within glBegin..glEnd");
    } else if (pname >= GL_FOG_INDEX && pname <= GL_FOG_MODE || pname == 33872) {
      if (pname == GL_FOG_MODE) {
        if (param != GL_LINEAR && param != GL_EXP && param != GL_EXP2) {
          Allocator.raiseError(context, GL_INVALID_ENUM, "invalid param for glFog GL_FOG_MODE: %d", param);
          return false;
        }
      } else if (pname == GL_FOG_DENSITY) {
        if (param < 0) {
          Allocator.raiseError(context, GL_INVALID_VALUE, "invalid param for glFog GL_FOG_DENSITY: %d", param);
          return false;
        }
      }
      return true;
    } else {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid pname for glFog: %d", pname);
    }
    return false;
  }

  public static int getStateInt(final int pname) {
    // The Integer handler's result is unboxed here, so a null result would throw.
    return (Integer) Allocator.lookup(Allocator.integerHandler(), pname, null);
  }

  public static void genTextures(final IntBuffer textures) {
    final GlContext context = Allocator.current();
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glGenTextures within glBegin..glEnd");
      return;
    }
    final CommandChannel channel = context.channel;
    // Sends only the count; the names are produced on the GL side and returned through the flushed
    // reply.
    final ByteBuffer data = Allocator.reserve(channel, GL11_GEN_TEXTURES_ARRAY, 4 + 4);
    data.putInt(textures.remaining());
    final int position = textures.position();
    final IntBuffer array_ids = (IntBuffer) Allocator.readReply(Allocator.flush(channel));
    textures.put(array_ids);
    // Put back after the bulk put so the caller's buffer starts at the first new name.
    textures.position(position);
  }

  public static void lineWidth(final float width) {
    final GlContext context = Allocator.current();
    // No argument or glBegin..glEnd checks are made; the value is queued as given.
    Allocator.submit(context.channel, GL11_LINE_WIDTH, width);
  }

  public static void texParameteri(final int target, final int pname, final int param) {
    final GlContext context = Allocator.current();
    if (validateTexParameter(context, target, pname, param)) {
      Allocator.submit(context.channel, GL11_TEX_PARAMETER_I, target, pname, param);
    }
  }

  public static void pixelStorei(final int pname, final int param) {
    final GlContext context = Allocator.current();
    Allocator.submit(context.channel, GL11_PIXEL_STORE_I, pname, param);
  }

  public static void pushMatrix() {
    final GlContext context = Allocator.current();
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glPushMatrix within glBegin..glEnd");
      return;
    }
    final MatrixStack stack = Allocator.matrixStackOf(context);
    final int depth = Allocator.depthOf(stack);
    // The depth is compared before pushing, so a full stack raises GL_STACK_OVERFLOW and is left
    // unchanged.
    if (depth >= Allocator.maxDepth(stack)) {
      Allocator.raiseError(context, GL_STACK_OVERFLOW, "glPushMatrix exceeds maximum stack size (%d)", Allocator.maxDepth(stack));
      return;
    }
    Allocator.push(stack);
    // The local stack always changes; the command is queued only while a list is compiling.
    if (context.listIndex != 0) {
      Allocator.submit(context.channel, GL11_PUSH_MATRIX);
    }
  }

  private static boolean validateTexEnv(final GlContext context, final int target, final int pname, final double param, final boolean vector) {
    // Vector calls accept only targets 8960 and 34048; scalar calls also accept 34913.
    if (target != 8960 && target != 34048 && (vector || target != 34913)) {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid target for glTexEnv: %d", target);
    } else if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glTexEnv within glBegin..glEnd");
    } else {
      boolean validParam = true;
      final boolean invalidPname;
      // invalidPname is set from vector for pnames that allow only one form: a group of
      // scalar-only pnames, 8705 only as a vector, and 34049 and 8704 in both forms. validParam
      // narrows the value for a few pnames. Vector calls pass their first element as param, so
      // those value lists also apply to element 0.
      switch (pname) {
        case 3356:
        case 34163:
        case 34176:
        case 34177:
        case 34178:
        case 34184:
        case 34185:
        case 34186:
        case 34192:
        case 34193:
        case 34194:
        case 34200:
        case 34201:
        case 34202:
          invalidPname = vector;
          break;
        case 8704:
          invalidPname = false;
          validParam = param == 260.0 || param == 8448.0 || param == 8449.0 || param == 3042.0 || param == 7681.0 || param == 34160.0;
          break;
        case 8705:
          invalidPname = !vector;
          break;
        case 34049:
          invalidPname = false;
          break;
        case 34161:
          invalidPname = vector;
          validParam = param == 7681.0 || param == 8448.0 || param == 260.0 || param == 34164.0 || param == 34165.0 || param == 34023.0
              || param == 34478.0 || param == 34479.0;
          break;
        case 34162:
          invalidPname = vector;
          validParam = param == 7681.0 || param == 8448.0 || param == 260.0 || param == 34164.0 || param == 34165.0 || param == 34023.0;
          break;
        case 34914:
          invalidPname = vector;
          validParam = param == 1.0 || param == 0.0;
          break;
        default:
          invalidPname = true;
          break;
      }
      if (invalidPname) {
        Allocator.raiseError(context, GL_INVALID_ENUM, "invalid pname for glTexEnv: %d", pname);
      } else if (!validParam) {
        Allocator.raiseError(context, GL_INVALID_ENUM, "invalid param for glTexEnv pname %d: %d", pname, (int) param);
      } else {
        // scale factors only accept 1, 2 or 4
        if (pname != 34163 && pname != 3356 || param == 1.0 || param == 2.0 || param == 4.0) {
          return true;
        }
        Allocator.raiseError(context, GL_INVALID_VALUE, "invalid param for glTexEnv pname %d: %f", pname, param);
      }
    }
    return false;
  }

  /**
   * The four targets map to texture1D, texture2D, texture3D and textureCubeMap of the active unit's state,
   * the fields deleteTextures clears. The bind is skipped when the name is unchanged, unless a
   * list is compiling.
   */
  public static void bindTexture(final int target, final int texture) {
    final GlContext context = Allocator.current();
    switch (target) {
      case 3552:
      case 3553:
      case 32879:
      case 34067: {
        if (context.primitiveMode != -1) {
          Allocator.raiseError(context, GL_INVALID_OPERATION, "glBindTexture within glBegin..glEnd");
          return;
        }
        // Marks this target in the attribute frame of the active unit so a later pop knows to
        // restore that binding.
        if (context.attribStack != null) {
          final RenderFlags flags = Allocator.frameAt(context.attribStack, Allocator.activeUnitOf(context));
          switch (target) {
            case 3552:
              flags.texture1D = true;
              break;
            case 3553:
              flags.texture2D = true;
              break;
            case 32879:
              flags.texture3D = true;
              break;
            case 34067:
              flags.textureCubeMap = true;
              break;
            default:
              throw new IllegalStateException();
          }
        }
        final TextureUnitState state = Allocator.textureStateOf(context);
        final int previous;
        switch (target) {
          case 3552:
            previous = state.texture1D;
            state.texture1D = texture;
            break;
          case 3553:
            previous = state.texture2D;
            state.texture2D = texture;
            break;
          case 32879:
            previous = state.texture3D;
            state.texture3D = texture;
            break;
          case 34067:
            previous = state.textureCubeMap;
            state.textureCubeMap = texture;
            break;
          default:
            throw new IllegalStateException();
        }
        // Compares with the binding recorded before the update, so binding the same name twice
        // queues one command unless a list is compiling.
        if (texture != previous || context.listIndex != 0) {
          Allocator.submit(context.channel, GL11_BIND_TEXTURE, target, texture);
        }
        return;
      }
      case 34037:
      case 35864:
      case 35866:
      case 35882:
      case 36873:
      case 37120:
      case 37122:
        // These targets are logged and otherwise ignored, with no state change and no error.
        System.out.printf("unhandled GL11.glBindTexture target: %x (%s)%n", target, Arrays.toString(Allocator.describe(target)));
        return;
      default:
        Allocator.raiseError(context, GL_INVALID_ENUM, "invalid target for glBindTexture: %d", target);
        return;
    }
  }

  public static void rotate(final float angle, final float x, final float y, final float z) {
    final GlContext context = Allocator.current();
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glRotate within glBegin..glEnd");
      return;
    }
    // Applied to the local stack of the current matrix mode; the command goes out only while a
    // list is compiling.
    Allocator.rotateMatrix(Allocator.matrixStackOf(context), angle, x, y, z);
    if (context.listIndex != 0) {
      Allocator.submit(context.channel, GL11_ROTATE_F, angle, x, y, z);
    }
  }

  public static void texEnvf(final int target, final int pname, final float param) {
    final GlContext context = Allocator.current();
    // The float is widened to double for validation, and the original float is sent.
    if (validateTexEnv(context, target, pname, param, false)) {
      final CommandChannel channel = context.channel;
      // Payload is target, pname and the float: 12 bytes.
      final ByteBuffer data = Allocator.reserve(channel, GL11_TEX_ENV_F, 4 + 4 + 4);
      data.putInt(target);
      data.putInt(pname);
      data.putFloat(param);
      CommandChannel.release(channel);
    }
  }

  public static String getString(final int name) {
    final GlContext context = Allocator.current();
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glGetString within glBegin..glEnd");
      return null;
    }
    // Vendor, renderer and version come from Allocator.globals without a round trip; GL_EXTENSIONS
    // and 35724 flush the channel and wait for the reply. Errors return null.
    switch (name) {
      case GL_VENDOR:
        return Allocator.globals().vendor;
      case GL_RENDERER:
        return Allocator.globals().renderer;
      case GL_VERSION:
        return Allocator.globals().version;
      case GL_EXTENSIONS:
      case 35724: {
        final CommandChannel channel = context.channel;
        final ByteBuffer data = Allocator.reserve(channel, GL11_GET_STRING, 4 + 4);
        data.putInt(name);
        return (String) Allocator.readReply(Allocator.flush(channel));
      }
      default:
        Allocator.raiseError(context, GL_INVALID_ENUM, "invalid name for glGetString: %d", name);
        return null;
    }
  }

  /**
   * matrixScratch is a per-context scratch array reused by every multiply. The buffer position is
   * restored after each read, so the caller's buffer is left as passed.
   */
  public static void multMatrixd(final DoubleBuffer m) {
    final GlContext context = Allocator.current();
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glMultMatrix within glBegin..glEnd");
      return;
    }
    if (m.remaining() < 16) {
      throw new IllegalArgumentException("buffer doesn't have enough remaining elements");
    }
    final double[] data = context.matrixScratch;
    final int pos = m.position();
    // The bulk get moves m by the length of matrixScratch, so its position is reset before the
    // local multiply and again after recording.
    m.get(data);
    m.position(pos);
    Allocator.multMatrix(Allocator.matrixStackOf(context), data);
    if (context.listIndex != 0) {
      final CommandChannel channel = context.channel;
      final ByteBuffer buf = Allocator.reserve(channel, GL11_MULT_MATRIX_D, 16 * 8);
      // Reads m again from the restored position to record the same 16 doubles, 128 bytes, into
      // the list.
      for (int i = 0; i < 16; ++i)
        buf.putDouble(m.get());
      m.position(pos);
      CommandChannel.release(channel);
    }
  }

  /**
   * Writes the total byte count, then each holder's [position, limit) bytes in list order, the
   * order writeArrayRefs counts offsets in.
   */
  private static void writeClientRanges(final List ranges, final int size_bytes, final ByteBuffer dst) {
    dst.putInt(size_bytes);
    final int pos = dst.position();
    for (final BufferHolder holder : (List<BufferHolder>) ranges) {
      final Buffer buffer = holder.buffer;
      if (buffer instanceof ByteBuffer) {
        final ByteBuffer src = (ByteBuffer) buffer;
        final int oldPosition = src.position();
        final int oldLimit = src.limit();
        // The limit is set before the position: setting a position past the old limit first would
        // throw. Restoring sets limit then position for the same reason.
        src.limit(holder.limit);
        src.position(holder.position);
        dst.put(src);
        src.limit(oldLimit);
        src.position(oldPosition);
        continue;
      }
      if (buffer instanceof IntBuffer) {
        final IntBuffer src = (IntBuffer) buffer;
        final int oldLimit = src.limit();
        src.limit(src.capacity());
        // Holder bounds are bytes, so they are shifted right by 2 into int indices; the absolute
        // gets leave the buffer's position alone.
        for (int i = holder.position >>> 2, end = holder.limit >>> 2; i < end; ++i)
          dst.putInt(src.get(i));
        src.limit(oldLimit);
        continue;
      }
      // Only byte and int buffers can be copied; any other buffer type that reaches this point
      // throws.
      throw new UnsupportedOperationException();
    }
    assert dst.position() - pos == size_bytes;
  }

  public static void texCoordPointer(final int size, final int type, final int stride, final ByteBuffer pointer_buffer) {
    final GlContext context = Allocator.current();
    if (context.vertexArray != 0) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glTexCoordPointer while a VAO is bound");
    } else if (validateTexCoordPointer(context, size, type, stride)) {
      if (context.arrayBuffer != 0) {
        throw new UnsupportedOperationException();
      }
      if (context.attribStack != null) {
        Allocator.frameAt(context.attribStack, Allocator.clientActiveUnitOf(context));
      }
      // Stored on the client-active unit. The start byte, size, type index and stride are what
      // drawArrays passes to addClientRange for that unit, and blendMode 0 marks the array as
      // coming from client memory.
      final TextureUnitState state = Allocator.clientStateOf(context);
      state.buffer = pointer_buffer;
      state.activeTexture = pointer_buffer.position();
      state.stencilMask = (byte) size;
      // Offset from GL_BYTE so it indexes componentSizes.
      state.clientTexture = (byte) (type - GL_BYTE);
      state.depthFunc = stride;
      state.blendMode = 0;
    }
  }

  public static void translate(final float x, final float y, final float z) {
    final GlContext context = Allocator.current();
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glTranslate within glBegin..glEnd");
      return;
    }
    // Same split as translate: local stack always, command only while compiling, here carrying
    // three doubles in 24 bytes.
    Allocator.translateMatrix(Allocator.matrixStackOf(context), x, y, z);
    if (context.listIndex != 0) {
      Allocator.submit(context.channel, GL11_TRANSLATE_F, x, y, z);
    }
  }

  public static void translated(final double x, final double y, final double z) {
    final GlContext context = Allocator.current();
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glTranslate within glBegin..glEnd");
      return;
    }
    Allocator.translateMatrix(Allocator.matrixStackOf(context), x, y, z);
    if (context.listIndex != 0) {
      final CommandChannel channel = context.channel;
      final ByteBuffer data = Allocator.reserve(channel, GL11_TRANSLATE_D, 24);
      data.putDouble(x);
      data.putDouble(y);
      data.putDouble(z);
      CommandChannel.release(channel);
    }
  }

  public static void normal3f(final float nx, final float ny, final float nz) {
    final GlContext context = Allocator.current();
    // Marks the normal as touched in the attribute stack even if the call is then dropped as
    // unchanged.
    if (context.attribStack != null) {
      context.attribStack.normal = true;
    }
    // Sent only when a component changes or a list is compiling; the mirrored normal is updated
    // first.
    if (nx != context.normalX || ny != context.normalY || nz != context.normalZ || context.listIndex != 0) {
      context.normalX = nx;
      context.normalY = ny;
      context.normalZ = nz;
      Allocator.submit(context.channel, GL11_NORMAL_3F, nx, ny, nz);
    }
  }

  public static void texEnvi(final int target, final int pname, final int param) {
    final GlContext context = Allocator.current();
    // The int is widened to double for the shared validator.
    if (validateTexEnv(context, target, pname, param, false)) {
      Allocator.submit(context.channel, GL11_TEX_ENV_I, target, pname, param);
    }
  }

  public static void polygonMode(final int face, final int mode) {
    final GlContext context = Allocator.current();
    // face is checked, then mode, then the glBegin..glEnd state, so argument errors win over the
    // block error.
    if (face != GL_FRONT && face != GL_BACK && face != GL_FRONT_AND_BACK) {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid face for glPolygonMode: %d", face);
      return;
    }
    if (mode != GL_POINT && mode != GL_LINE && mode != GL_FILL) {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid mode for glPolygonMode: %d", mode);
      return;
    }
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glPolygonMode within glBegin..glEnd");
      return;
    }
    Allocator.submit(context.channel, GL11_POLYGON_MODE, face, mode);
  }

  public static void endList() {
    final GlContext context = Allocator.current();
    // Both checks run before anything changes, so a refused call leaves compilation going.
    if (context.listIndex == 0) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glEndList while not compiling a display list");
      return;
    }
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glEndList within glBegin..glEnd");
      return;
    }
    // Finishes the DisplayList that newList stored under listIndex.
    final DisplayList list = (DisplayList) NameMapper.fetch(context.displayLists, context.listIndex);
    Allocator.finishList(list, context);
    // listIndex is cleared and GL11_END_LIST is queued on the context returned by
    // Allocator.parentOf, not on the one Allocator.current returned.
    final GlContext rootContext = Allocator.parentOf(context);
    rootContext.listIndex = 0;
    Allocator.submit(rootContext.channel, GL11_END_LIST);
  }

  public static void viewport(final int x, final int y, final int width, final int height) {
    final GlContext context = Allocator.current();
    if (width < 0 || height < 0) {
      Allocator.raiseError(context, GL_INVALID_VALUE, "negative width/height for glViewport: %d/%d", width, height);
      return;
    }
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glViewport within glBegin..glEnd");
      return;
    }
    // Nothing is marked or sent when all four values match, unless a list is compiling.
    if (x != context.viewportLeft || y != context.viewportBottom || width != context.viewportWidth || height != context.viewportHeight || context.listIndex != 0) {
      if (context.attribStack != null) {
        context.attribStack.viewport = true;
      }
      context.viewportLeft = x;
      context.viewportBottom = y;
      context.viewportWidth = width;
      context.viewportHeight = height;
      Allocator.submit(context.channel, GL11_VIEWPORT, x, y, width, height);
    }
  }

  /**
   * The names in [list, list + range) are forgotten here, and the delete is sent only when at least
   * one of them was known; a range of 0 sends nothing.
   */
  public static void deleteLists(final int list, final int range) {
    final GlContext context = Allocator.current();
    if (range < 0) {
      Allocator.raiseError(context, GL_INVALID_VALUE, "negative range");
      return;
    }
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glGenLists within glBegin..glEnd");
      return;
    }
    if (range > 0) {
      boolean exists = false;
      // Each name is removed from the local map, for example list 5 with range 3 covers 5, 6 and
      // 7; the command is queued only if some removal found an entry.
      for (int i = list, N = list + range; i < N; ++i) {
        exists |= (NameMapper.remove(context.displayLists, i) != null);
      }
      if (exists) {
        Allocator.submit(context.channel, GL11_DELETE_LISTS, list, range);
      }
    }
  }

  public static void disable(final int cap) {
    setCapability(cap, false);
  }

  public static void color3b(final byte red, final byte green, final byte blue) {
    // Bytes are read as unsigned and scaled to [0, 1]: (byte) -1 is 255 and gives 1.0, (byte) 128
    // gives about 0.502. Alpha is fixed at 1, and color4f does the mirroring and sending.
    color4f((red & 0xff) / 255F, (green & 0xff) / 255F, (blue & 0xff) / 255F, 1F);
  }

  public static void colorPointer(final int size, final int type, final int stride, final ByteBuffer pointer_buffer) {
    final GlContext context = Allocator.current();
    if (context.vertexArray != 0) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glColorPointer while a VAO is bound");
    } else if (validateColorPointer(context, size, type, stride)) {
      if (context.arrayBuffer != 0) {
        throw new UnsupportedOperationException();
      }
      // These fields feed bit 1 of drawArrays and array 1 of writeArrayRefs; activeTexture 0 marks
      // the color array as coming from client memory.
      context.vertexPointer = pointer_buffer;
      context.bufferBinding = pointer_buffer.position();
      context.stencilOp = (byte) size;
      context.depthOp = (byte) (type - GL_BYTE);
      context.elementBuffer = stride;
      context.activeTexture = 0;
    }
  }

  public static void texParameterf(final int target, final int pname, final float param) {
    final GlContext context = Allocator.current();
    // The float is rounded only to check enum values; the float itself is sent.
    if (validateTexParameter(context, target, pname, Math.round(param))) {
      final CommandChannel channel = context.channel;
      final ByteBuffer data = Allocator.reserve(channel, GL11_TEX_PARAMETER_F, 4 + 4 + 4);
      data.putInt(target);
      data.putInt(pname);
      data.putFloat(param);
      CommandChannel.release(channel);
    }
  }

  public static void clear(final int mask) {
    final GlContext context = Allocator.current();
    // Any bit outside the color, depth, stencil and accumulation bits raises GL_INVALID_VALUE, so
    // a mask of 0 passes.
    if ((mask & ~(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT | GL_STENCIL_BUFFER_BIT | GL_ACCUM_BUFFER_BIT)) != 0) {
      Allocator.raiseError(context, GL_INVALID_VALUE, "invalid mask for glClear: %d", mask);
      return;
    }
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glClear within glBegin..glEnd");
      return;
    }
    Allocator.send(context.channel, GL11_CLEAR, mask);
  }

  public static void vertex3f(final float x, final float y, final float z) {
    final GlContext context = Allocator.current();
    // The reverse of most calls here: valid only inside glBegin..glEnd. Vertices are never
    // deduplicated.
    if (context.primitiveMode == -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glVertex outside glBegin..glEnd");
      return;
    }
    Allocator.submit(context.channel, GL11_VERTEX_3F, x, y, z);
  }

  public static void lightModel(final int pname, final FloatBuffer params) {
    if (params.remaining() < 4) {
      throw new IllegalArgumentException();
    }
    // Unlike light, there is no glBegin..glEnd check and no prepare call; four floats follow pname
    // in 20 bytes.
    final GlContext context = Allocator.current();
    final CommandChannel channel = context.channel;
    final ByteBuffer data = Allocator.reserve(channel, GL11_LIGHT_MODEL, 4 + 4 * 4);
    data.putInt(pname);
    final int position = params.position();
    for (int i = 0; i < 4; ++i)
      data.putFloat(params.get());
    params.position(position);
    CommandChannel.release(channel);
  }

  /**
   * primitiveMode holds the primitive mode between glBegin and glEnd and is -1 outside. Every
   * primitiveMode != -1 check in this class refuses to run inside such a block. The GL_POLYGON bound
   * keeps the mode small enough for the byte cast.
   */
  public static void begin(final int mode) {
    final GlContext context = Allocator.current();
    if (mode < 0 || mode > GL_POLYGON) {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid mode for glBegin: %d", mode);
      return;
    }
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glBegin within another glBegin..glEnd block");
      return;
    }
    // Same prepare rule as light: only when no list is compiling.
    if (context.listIndex == 0) {
      Allocator.prepare(context, false);
    }
    assert mode >= 0 && mode <= Byte.MAX_VALUE;
    context.primitiveMode = (byte) mode;
    Allocator.send(context.channel, GL11_BEGIN, mode);
  }

  public static void shadeModel(final int mode) {
    final GlContext context = Allocator.current();
    // Queued with no validation or block check.
    Allocator.send(context.channel, GL11_SHADE_MODEL, mode);
  }

  public static void texEnv(final int target, final int pname, final FloatBuffer params) {
    if (params.remaining() < 4) {
      throw new IllegalArgumentException();
    }
    final GlContext context = Allocator.current();
    // Validated as a vector call using the first float, read by absolute get so params keeps its
    // position.
    if (validateTexEnv(context, target, pname, params.get(params.position()), true)) {
      final CommandChannel channel = context.channel;
      final ByteBuffer data = Allocator.reserve(channel, GL11_TEX_ENV, 4 + 4 + 4 * 4);
      data.putInt(target);
      data.putInt(pname);
      final int position = params.position();
      for (int i = 0; i < 4; ++i)
        data.putFloat(params.get());
      params.position(position);
      CommandChannel.release(channel);
    }
  }

  private static boolean validateTexCoordPointer(final GlContext context, final int size, final int type, final int stride) {
    // size must be 1 to 4, and only short, int, float and double types are accepted.
    if (size <= 0 || size > 4) {
      Allocator.raiseError(context, GL_INVALID_VALUE, "invalid size for glTexCoordPointer: %d", size);
    } else if (type != GL_SHORT && type != GL_INT && type != GL_FLOAT && type != GL_DOUBLE) {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid type for glTexCoordPointer: %d", type);
    } else if (stride < 0) {
      Allocator.raiseError(context, GL_INVALID_VALUE, "invalid stride for glTexCoordPointer: %d", stride);
    } else {
      return true;
    }
    return false;
  }

  public static void texSubImage2D(final int target, final int level, final int xoffset, final int yoffset, final int width, final int height, final int format, final int type, final IntBuffer pixels) {
    final GlContext context = Allocator.current();
    final CommandChannel channel = context.channel;
    // Same 36-byte header layout as texImage2D, with the pixel byte count as the ninth int and
    // pixel ints copied by absolute get. No checks are made before reserving.
    final ByteBuffer data = Allocator.reserve(channel, GL11_TEX_SUB_IMAGE_2D, 4 * 9 + (pixels == null ? 0 : pixels.remaining() * 4));
    data.putInt(target);
    data.putInt(level);
    data.putInt(xoffset);
    data.putInt(yoffset);
    data.putInt(width);
    data.putInt(height);
    data.putInt(format);
    data.putInt(type);
    data.putInt(pixels.remaining() * 4);
    for (int i = pixels.position(), length = i + pixels.remaining(); i < length; ++i)
      data.putInt(pixels.get(i));
    CommandChannel.release(channel);
  }

  public static void ortho(final double left, final double right, final double bottom, final double top, final double zNear, final double zFar) {
    final GlContext context = Allocator.current();
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glOrtho within glBegin..glEnd");
      return;
    }
    // Every equal pair is named in one message, for example left = right and zNear = zFar gives "
    // left=right zNear=zFar"; the local matrix is left unchanged.
    if (left == right || bottom == top || zNear == zFar) {
      Allocator.raiseError(context, GL_INVALID_VALUE, "invalid parameters:" + (left == right ? " left=right" : "") + (bottom == top ? " bottom=top" : "") + (zNear == zFar ? " zNear=zFar" : ""));
    } else {
      Allocator.orthoMatrix(Allocator.matrixStackOf(context), left, right, bottom, top, zNear, zFar);
      if (context.listIndex != 0) {
        final CommandChannel channel = context.channel;
        // Six doubles: 48 bytes.
        final ByteBuffer data = Allocator.reserve(channel, GL11_ORTHO, 48);
        data.putDouble(left);
        data.putDouble(right);
        data.putDouble(bottom);
        data.putDouble(top);
        data.putDouble(zNear);
        data.putDouble(zFar);
        CommandChannel.release(channel);
      }
    }
  }

  public static int genName() {
    // Names come from RuntimeTools alone; nothing is queued on a channel.
    return RuntimeTools.nextName();
  }

  public static void newList(final int list, final int mode) {
    final GlContext context = Allocator.current();
    if (list == 0) {
      Allocator.raiseError(context, GL_INVALID_VALUE, "invalid display list specified");
      return;
    }
    if (mode != GL_COMPILE && mode != GL_COMPILE_AND_EXECUTE) {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid mode for glNewList: %d", mode);
      return;
    }
    if (context.listIndex != 0) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glNewList while already compiling a display list");
      return;
    }
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glNewList within glBegin..glEnd");
      return;
    }
    // The list must already be known in displayLists, which genLists arranges; an unknown name
    // raises GL_INVALID_OPERATION.
    if (!NameMapper.has(context.displayLists, list)) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "unknown list for glNewList: %d", list);
      return;
    }
    // Any earlier contents are replaced by a fresh DisplayList, and compileOnly records whether
    // the mode was GL_COMPILE.
    NameMapper.store(context.displayLists, list, new DisplayList());
    context.listIndex = list;
    context.compileOnly = mode == GL_COMPILE;
    // beginList runs before prepare(true) and the GL11_NEW_LIST command, and endList undoes it
    // later with finishList.
    Allocator.beginList(context);
    Allocator.prepare(context, true);
    Allocator.submit(context.channel, GL11_NEW_LIST, list, mode);
  }

  public static void colorMaterial(final int face, final int mode) {
    final GlContext context = Allocator.current();
    // Queued with no validation or block check.
    Allocator.submit(context.channel, GL11_COLOR_MATERIAL, face, mode);
  }

  public static void popMatrix() {
    final GlContext context = Allocator.current();
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glPopMatrix within glBegin..glEnd");
      return;
    }
    final MatrixStack stack = Allocator.matrixStackOf(context);
    final int depth = Allocator.depthOf(stack);
    // A depth of 1 is refused, so the last matrix cannot be popped.
    if (depth <= 1) {
      Allocator.raiseError(context, GL_STACK_UNDERFLOW, "glPopMatrix empties the stack");
      return;
    }
    Allocator.pop(stack);
    if (context.listIndex != 0) {
      Allocator.submit(context.channel, GL11_POP_MATRIX);
    }
  }

  public static void drawElements(final int mode, final int count, final int type, final long indices_buffer_offset) {
    final GlContext context = Allocator.current();
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glDrawElements within glBegin..glEnd");
      return;
    }
    if (mode < 0 || mode > GL_POLYGON) {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid mode for glDrawElements: %d", mode);
      return;
    }
    if (type != GL_UNSIGNED_BYTE && type != GL_UNSIGNED_SHORT && type != GL_UNSIGNED_INT) {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid type for glDrawElements: %d", type);
      return;
    }
    if (count < 0) {
      Allocator.raiseError(context, GL_INVALID_VALUE, "invalid indices_count for glDrawElements: %d", count);
      return;
    }
    if (indices_buffer_offset < 0) {
      Allocator.raiseError(context, GL_INVALID_VALUE, "invalid indices_buffer_offset for glDrawElements: %d", indices_buffer_offset);
      return;
    }
    // A count of 0 passes validation and queues nothing.
    if (count > 0) {
      if (context.listIndex == 0) {
        Allocator.prepare(context, false);
      }
      if (context.vertexArray == 0) {
        // The same client-memory markers as drawArrays (zero vertexCount, activeTexture or
        // hintMode with the array enabled, or zero blendMode on a unit with texture coordinates
        // enabled) throw here, because only buffer-offset indices are encoded.
        if (context.vertexCount == 0 && NameMapper.isOn(context.enableStates, GL_VERTEX_ARRAY) || context.activeTexture == 0 && NameMapper.isOn(context.enableStates, GL_COLOR_ARRAY) || context.hintMode == 0 && NameMapper.isOn(context.enableStates, GL_NORMAL_ARRAY)) {
          throw new UnsupportedOperationException("glDrawElements from client memory is not implemented");
        }
        for (int i = 0, last = Allocator.lastUnit(context); i <= last; ++i) {
          final TextureUnitState state = context.attribArrays[i];
          if (state.blendMode == 0 && NameMapper.isOn(state.colorState, GL_TEXTURE_COORD_ARRAY)) {
            throw new UnsupportedOperationException("glDrawElements from client memory is not implemented");
          }
        }
      }
      final CommandChannel channel = context.channel;
      // Payload is mode, count and type as ints and the offset as a long: 20 bytes.
      final ByteBuffer data = Allocator.reserve(channel, GL11_DRAW_ELEMENTS, 4 + 4 + 4 + 8);
      data.putInt(mode);
      data.putInt(count);
      data.putInt(type);
      data.putLong(indices_buffer_offset);
      CommandChannel.release(channel);
    }
  }

  public static void scale(final float x, final float y, final float z) {
    final GlContext context = Allocator.current();
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glScale within glBegin..glEnd");
      return;
    }
    Allocator.scaleMatrix(Allocator.matrixStackOf(context), x, y, z);
    if (context.listIndex != 0) {
      Allocator.submit(context.channel, GL11_SCALE_F, x, y, z);
    }
  }

  public static void multMatrixf(final FloatBuffer m) {
    final GlContext context = Allocator.current();
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glMultMatrix within glBegin..glEnd");
      return;
    }
    if (m.remaining() < 16) {
      throw new IllegalArgumentException("buffer doesn't have enough remaining elements");
    }
    final double[] data = context.matrixScratch;
    // Floats are widened into the shared double scratch array for the local multiply.
    int pos = m.position();
    for (int i = 0; i < 16; ++i)
      data[i] = m.get();
    m.position(pos);
    Allocator.multMatrix(Allocator.matrixStackOf(context), data);
    if (context.listIndex != 0) {
      final CommandChannel channel = context.channel;
      // Recorded as 16 floats, 64 bytes, reading m again from its restored position.
      final ByteBuffer buf = Allocator.reserve(channel, GL11_MULT_MATRIX_F, 16 * 4);
      pos = m.position();
      for (int i = 0; i < 16; ++i)
        buf.putFloat(m.get());
      m.position(pos);
      CommandChannel.release(channel);
    }
  }

  public static void fogi(final int pname, final int param) {
    final GlContext context = Allocator.current();
    // The int goes to validateFog unchanged, with no rounding or flooring as in fogParam.
    if (validateFog(context, pname, param)) {
      Allocator.submit(context.channel, GL11_FOG_I, pname, param);
    }
  }

  public static void scissor(final int x, final int y, final int width, final int height) {
    final GlContext context = Allocator.current();
    if (width < 0 || height < 0) {
      Allocator.raiseError(context, GL_INVALID_VALUE, "negative width/height for glScissor: %d/%d", width, height);
      return;
    }
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glScissor within glBegin..glEnd");
      return;
    }
    Allocator.submit(context.channel, GL11_SCISSOR, x, y, width, height);
  }

  public static void logicOp(final int opcode) {
    final GlContext context = Allocator.current();
    // Accepts the contiguous range GL_CLEAR through GL_SET only.
    if (opcode < GL_CLEAR || opcode > GL_SET) {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid opcode for glLogicOp: %d", opcode);
      return;
    }
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glLogicOp within glBegin..glEnd");
      return;
    }
    Allocator.send(context.channel, GL11_LOGIC_OP, opcode);
  }

  /**
   * Returns true only when the value may be sent; GL_INVALID_ENUM is raised for a bad target,
   * pname or param. Unhandled pnames and targets are logged and also return false, so nothing is
   * sent for them.
   */
  private static boolean validateTexParameter(final GlContext context, final int target, final int pname, final int param) {
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glTexParameter within glBegin..glEnd");
      return false;
    }
    switch (target) {
      case 3552:
      case 3553:
      case 32879:
      case 34067:
        switch (pname) {
          case GL_TEXTURE_MAG_FILTER:
            // A bad mag filter breaks out of the pname switch and reaches the shared param error
            // after it.
            if (param != GL_NEAREST && param != GL_LINEAR) {
              break;
            }
            return true;
          case GL_TEXTURE_MIN_FILTER:
            switch (param) {
              case GL_NEAREST:
              case GL_LINEAR:
              case GL_NEAREST_MIPMAP_NEAREST:
              case GL_LINEAR_MIPMAP_NEAREST:
              case GL_NEAREST_MIPMAP_LINEAR:
              case GL_LINEAR_MIPMAP_LINEAR:
                return true;
              default:
                Allocator.raiseError(context, GL_INVALID_ENUM, "invalid param for glTexParameter: %d", param);
                return false;
            }
          case GL_TEXTURE_WRAP_S:
          case GL_TEXTURE_WRAP_T:
          case 32882:
            switch (param) {
              case GL_CLAMP:
              case GL_REPEAT:
              case 33069:
              case 33071:
              case 33648:
              case 34627:
                return true;
              default:
                Allocator.raiseError(context, GL_INVALID_ENUM, "invalid param for glTexParameter: %d", param);
                return false;
            }
          case 32870:
          case 33169:
          case 34891:
          case 34892:
          case 34893:
          case 36418:
          case 36419:
          case 36420:
          case 36421:
          case 37098:
            System.out.printf("unhandled GL11.glTexParameter pname: %x (%s)%n", pname, Arrays.toString(Allocator.describe(pname)));
            return false;
          // These pnames are accepted with any param.
          case 33082:
          case 33083:
          case 33084:
          case 33085:
          case 34049:
            return true;
          default:
            Allocator.raiseError(context, GL_INVALID_ENUM, "invalid pname for glTexParameter: %d", pname);
            return false;
        }
        Allocator.raiseError(context, GL_INVALID_ENUM, "invalid param for glTexParameter: %d", param);
        return false;
      case 34037:
      case 35864:
      case 35866:
      case 36873:
      case 37120:
      case 37122:
        System.out.printf("unhandled GL11.glTexParameter target: %x (%s)%n", target, Arrays.toString(Allocator.describe(target)));
        return false;
      default:
        Allocator.raiseError(context, GL_INVALID_ENUM, "invalid target for glTexParameter: %d", target);
        return false;
    }
  }

  public static void drawArrays(final int mode, final int first, final int count) {
    final GlContext context = Allocator.current();
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glDrawArrays within glBegin..glEnd");
      return;
    }
    if (mode < 0 || mode > GL_POLYGON) {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid mode for glDrawArrays: %d", mode);
      return;
    }
    if (first < 0) {
      Allocator.raiseError(context, GL_INVALID_VALUE, "invalid first for glDrawArrays: %d", first);
      return;
    }
    if (count < 0) {
      Allocator.raiseError(context, GL_INVALID_VALUE, "invalid count for glDrawArrays: %d", count);
      return;
    }
    // A count of 0 passes validation and queues nothing.
    if (count > 0) {
      if (context.listIndex == 0) {
        Allocator.prepare(context, false);
      }
      List ranges = null;
      int arrayMask = 0;
      int totalBytes = 0;
      // arrays in client memory have their used ranges copied into the command
      if (context.vertexArray == 0) {
        // A zero vertexCount marks the vertex array as sourced from client memory. vertexPointer
        // clears it, and vertexPointerOffset sets it from arrayBuffer. Bits 0, 1 and 2 stand for
        // the vertex, color and normal arrays.
        if (context.vertexCount == 0 && NameMapper.isOn(context.enableStates, GL_VERTEX_ARRAY)) {
          arrayMask |= 1;
          ranges = addClientRange(ranges, context.indexBuffer, context.drawCount, context.alphaFunc, context.logicOp, context.pixelFormat, first, count);
        }
        if (context.activeTexture == 0 && NameMapper.isOn(context.enableStates, GL_COLOR_ARRAY)) {
          arrayMask |= 2;
          ranges = addClientRange(ranges, context.vertexPointer, context.bufferBinding, context.stencilOp, context.depthOp, context.elementBuffer, first, count);
        }
        if (context.hintMode == 0 && NameMapper.isOn(context.enableStates, GL_NORMAL_ARRAY)) {
          arrayMask |= 4;
          ranges = addClientRange(ranges, context.pixelBuffer, context.stencilRef, 3, context.frontFace, context.pixelPack, first, count);
        }
        // Each unit from 0 through Allocator.lastUnit with texture coordinates enabled and
        // blendMode 0 gets bit i + 3.
        for (int i = 0, last = Allocator.lastUnit(context); i <= last; ++i) {
          final TextureUnitState state = context.attribArrays[i];
          if (state.blendMode == 0 && NameMapper.isOn(state.colorState, GL_TEXTURE_COORD_ARRAY)) {
            if (state.buffer == null) {
              throw new IllegalStateException("null texture coord array bound to texture unit " + i + " while drawing with TEXTURE_COORD_ARRAY enabled");
            }
            // Unit 29 would need bit 32, and 1 << 32 wraps to bit 0, which means the vertex array;
            // such units are refused.
            if (i >= 29) {
              throw new UnsupportedOperationException();
            }
            arrayMask |= 1 << (i + 3);
            ranges = addClientRange(ranges, state.buffer, state.activeTexture, state.stencilMask, state.clientTexture, state.depthFunc, first, count);
          }
        }
      }
      // encodedSizeRanges counts 8 bytes for the clientUnit and byte-length ints, then every
      // copied range byte, then 10 bytes per array ref (4-byte offset, component byte, type byte,
      // 4-byte stride). encodedSizeArrays counts only the copied bytes. For example, one vertex
      // array whose range is 48 bytes gives 8 + 48 + 10 = 66 and 48.
      int encodedSizeRanges = 0;
      int encodedSizeArrays = 0;
      if (ranges != null) {
        encodedSizeRanges += 8;
        for (int j = 0; j < ranges.size(); ++j) {
          final BufferHolder bh = (BufferHolder) ranges.get(j);
          final int encodedSize = bh.limit - bh.position;
          encodedSizeRanges += encodedSize;
          encodedSizeArrays += encodedSize;
        }
        encodedSizeRanges += 10 * (Integer.bitCount(arrayMask));
      }
      // The final size is the range section plus 4 for arrayMask plus 12 for mode, first and
      // count; the 48-byte vertex example gives 66 + 4 + 12 = 82, and with no client arrays it is
      // 16.
      totalBytes += encodedSizeRanges;
      totalBytes += 4;
      totalBytes += 4 + 4 + 4;
      final CommandChannel channel = context.channel;
      final ByteBuffer data = Allocator.reserve(channel, GL11_DRAW_ARRAYS, totalBytes);
      // Layout is arrayMask, then the range section only when some array comes from client memory
      // (clientUnit, byte length, range bytes, per-array refs), then mode, first and count. An
      // arrayMask of 0 means no range section follows.
      data.putInt(arrayMask);
      if (ranges != null) {
        // The client-active unit is recorded ahead of the ranges.
        final int clientUnit = Allocator.clientUnitOf(context);
        data.putInt(clientUnit);
        writeClientRanges(ranges, encodedSizeArrays, data);
        // The ref size passed is the range section minus the copied bytes and the two leading
        // ints, which leaves 10 per array: 66 - 48 - 8 = 10.
        writeArrayRefs(context, arrayMask, ranges, encodedSizeRanges - encodedSizeArrays - 8, data);
      }
      data.putInt(mode);
      data.putInt(first);
      data.putInt(count);
      CommandChannel.release(channel);
    }
  }

  public static void genNames(final IntBuffer names) {
    // An empty buffer reserves nothing.
    if (!names.hasRemaining()) return;
    RuntimeTools.reserveNames(names.remaining());
    // Filled with absolute puts from position to limit, so the caller's position is unchanged,
    // after RuntimeTools.reserveNames has been told how many are needed.
    for (int i = names.position(), last = names.limit(); i < last; ++i) {
      names.put(i, RuntimeTools.nextName());
    }
  }

  public static void texGeni(final int coord, final int pname, final int param) {
    final GlContext context = Allocator.current();
    // coord must be GL_S through GL_Q and pname only GL_TEXTURE_GEN_MODE; param is not checked.
    if (coord < GL_S || coord > GL_Q) {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid coord for glTexGeni: %d", coord);
      return;
    }
    if (pname != GL_TEXTURE_GEN_MODE) {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid pname for glTexGeni: %d", pname);
      return;
    }
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glTexGeni within glBegin..glEnd");
      return;
    }
    Allocator.submit(context.channel, GL11_TEX_GEN_I, coord, pname, param);
  }

  public static void clearDepth(double depth) {
    final GlContext context = Allocator.current();
    // Clamped to [0, 1] before anything else, so 1.5 is sent as 1.0 and -2 as 0.0.
    depth = Math.min(Math.max(depth, 0.0), 1.0);
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glClearDepth within glBegin..glEnd");
      return;
    }
    final CommandChannel channel = context.channel;
    final ByteBuffer data = Allocator.reserve(channel, GL11_CLEAR_DEPTH, 8);
    data.putDouble(depth);
    CommandChannel.release(channel);
  }

  public static boolean isClientCapability(final int cap) {
    // The contiguous range 32884..32889 plus 33879 and 33886; validateClientState rejects anything
    // else.
    return cap >= 32884 && cap <= 32889 || cap == 33879 || cap == 33886;
  }

  private static boolean validateVertexPointer(final GlContext context, final int size, final int type, final int stride) {
    // size must be 2 to 4, one narrower than texture coordinates at the low end.
    if (size < 2 || size > 4) {
      Allocator.raiseError(context, GL_INVALID_VALUE, "invalid size for glVertexPointer: %d", size);
    } else if (type != GL_SHORT && type != GL_INT && type != GL_FLOAT && type != GL_DOUBLE) {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid type for glVertexPointer: %d", type);
    } else if (stride < 0) {
      Allocator.raiseError(context, GL_INVALID_VALUE, "invalid stride for glVertexPointer: %d", stride);
    } else {
      return true;
    }
    return false;
  }

  public static void disableClientState(final int array) {
    final GlContext context = Allocator.current();
    // validateClientState also updates the mirrored enable set, so the command goes out only when
    // that state changes.
    if (validateClientState(context, array, false)) {
      Allocator.send(context.channel, GL11_DISABLE_CLIENT_STATE, array);
    }
  }

  public static void loadIdentity() {
    final GlContext context = Allocator.current();
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glLoadIdentity within glBegin..glEnd");
      return;
    }
    Allocator.resetMatrix(Allocator.matrixStackOf(context));
    if (context.listIndex != 0) {
      Allocator.submit(context.channel, GL11_LOAD_IDENTITY);
    }
  }

  public static void blendFunc(final int sfactor, final int dfactor) {
    final GlContext context = Allocator.current();
    // Queued with no validation or block check.
    Allocator.submit(context.channel, GL11_BLEND_FUNC, sfactor, dfactor);
  }

  public static void enableClientState(final int array) {
    final GlContext context = Allocator.current();
    if (validateClientState(context, array, true)) {
      Allocator.send(context.channel, GL11_ENABLE_CLIENT_STATE, array);
    }
  }

  public static int allocateIds(final int count) {
    if (count > 0) {
      // A positive count takes a range from RuntimeTools. Otherwise genLists gets the count: 0
      // returns 0, and a negative count raises GL_INVALID_VALUE and returns 0.
      return RuntimeTools.allocateRange(count);
    } else {
      return genLists(count);
    }
  }

  public static void copyTexSubImage2D(final int target, final int level, final int xoffset, final int yoffset, final int x, final int y, final int width, final int height) {
    final GlContext context = Allocator.current();
    final CommandChannel channel = context.channel;
    // Eight ints: 32 bytes.
    final ByteBuffer data = Allocator.reserve(channel, GL11_COPY_TEX_SUB_IMAGE_2D, 4 * 8);
    data.putInt(target);
    data.putInt(level);
    data.putInt(xoffset);
    data.putInt(yoffset);
    data.putInt(x);
    data.putInt(y);
    data.putInt(width);
    data.putInt(height);
    CommandChannel.release(channel);
  }

  public static void colorMask(final boolean red, final boolean green, final boolean blue, final boolean alpha) {
    final GlContext context = Allocator.current();
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glColorMask within glBegin..glEnd");
      return;
    }
    final CommandChannel channel = context.channel;
    // One byte per channel, 1 for true and 0 for false, in red, green, blue, alpha order.
    final ByteBuffer data = Allocator.reserve(channel, GL11_COLOR_MASK, 1 * 4);
    data.put((byte) (red ? 1 : 0));
    data.put((byte) (green ? 1 : 0));
    data.put((byte) (blue ? 1 : 0));
    data.put((byte) (alpha ? 1 : 0));
    CommandChannel.release(channel);
  }

  public static int getError() {
    final GlContext context = Allocator.current();
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glGetError within glBegin..glEnd");
      return 0;
    }
    // The context's own error is returned and cleared first; only when it is 0 is the global
    // pending error returned and cleared. Each call yields at most one code.
    int last_error = context.error;
    if (last_error != 0) {
      context.error = 0;
    } else {
      last_error = Allocator.globals().errors.pending;
      if (last_error != 0) Allocator.globals().errors.pending = 0;
    }
    return last_error;
  }

  public static void texGen(final int coord, final int pname, final FloatBuffer params) {
    if (params.remaining() < 4) {
      throw new IllegalArgumentException();
    }
    final GlContext context = Allocator.current();
    if (coord < GL_S || coord > GL_Q) {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid coord for glTexGen: %d", coord);
      return;
    }
    // Accepts pnames from GL_TEXTURE_GEN_MODE through GL_EYE_PLANE; four floats follow coord and
    // pname in 24 bytes.
    if (pname < GL_TEXTURE_GEN_MODE || pname > GL_EYE_PLANE) {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid pname for glTexGen: %d", pname);
      return;
    }
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glTexGen within glBegin..glEnd");
      return;
    }
    final CommandChannel channel = context.channel;
    final ByteBuffer data = Allocator.reserve(channel, GL11_TEX_GEN, 8 + 4 * 4);
    data.putInt(coord);
    data.putInt(pname);
    final int position = params.position();
    for (int i = 0; i < 4; ++i)
      data.putFloat(params.get());
    params.position(position);
    CommandChannel.release(channel);
  }

  public static void cullFace(final int mode) {
    final GlContext context = Allocator.current();
    if (mode != GL_FRONT && mode != GL_BACK && mode != GL_FRONT_AND_BACK) {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid mode for glCullFace: %d", mode);
      return;
    }
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glCullFace within glBegin..glEnd");
      return;
    }
    Allocator.send(context.channel, GL11_CULL_FACE, mode);
  }

  public static void color4f(final float red, final float green, final float blue, final float alpha) {
    final GlContext context = Allocator.current();
    // As with normal3f, the attribute flag is set even when the call is then dropped as unchanged.
    if (context.attribStack != null) {
      context.attribStack.color = true;
    }
    // Sent when any channel differs or a list is compiling; color3b goes through here too.
    if (red != context.colorRed || green != context.colorGreen || blue != context.colorBlue || alpha != context.colorAlpha || context.listIndex != 0) {
      context.colorRed = red;
      context.colorGreen = green;
      context.colorBlue = blue;
      context.colorAlpha = alpha;
      Allocator.submit(context.channel, GL11_COLOR_4F, red, green, blue, alpha);
    }
  }

  public static void alphaFunc(final int func, final float ref) {
    final GlContext context = Allocator.current();
    if (func < GL_NEVER || func > GL_ALWAYS) {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid func for glAlphaFunc: %d", func);
      return;
    }
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glAlphaFunc within glBegin..glEnd");
      return;
    }
    final CommandChannel channel = context.channel;
    // Payload is func as an int and ref as a float: 8 bytes.
    final ByteBuffer data = Allocator.reserve(channel, GL11_ALPHA_FUNC, 4 + 4);
    data.putInt(func);
    data.putFloat(ref);
    CommandChannel.release(channel);
  }

  public static void normalPointer(final int type, final int stride, final ByteBuffer pointer_buffer) {
    final GlContext context = Allocator.current();
    if (context.vertexArray != 0) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glNormalPointer while a VAO is bound");
    } else {
      boolean valid = true;
      // Normals take no size argument; drawArrays and writeArrayRefs always use 3 components for
      // them.
      if (type != GL_BYTE && type != GL_SHORT && type != GL_INT && type != GL_FLOAT && type != GL_DOUBLE) {
        Allocator.raiseError(context, GL_INVALID_ENUM, "invalid type for glNormalPointer: %d", type);
        valid = false;
      } else if (stride < 0) {
        Allocator.raiseError(context, GL_INVALID_VALUE, "invalid stride for glNormalPointer: %d", stride);
        valid = false;
      }
      if (valid) {
        if (context.arrayBuffer != 0) {
          throw new UnsupportedOperationException();
        }
        // These fields feed bit 2 of drawArrays and array 2 of writeArrayRefs; hintMode 0 marks
        // the normal array as coming from client memory.
        context.pixelBuffer = pointer_buffer;
        context.stencilRef = pointer_buffer.position();
        context.frontFace = (byte) (type - GL_BYTE);
        context.pixelPack = stride;
        context.hintMode = 0;
      }
    }
  }

  /**
   * Sets blendMode on the client-active unit from arrayBuffer, which keeps drawArrays from copying
   * that unit's array.
   */
  public static void texCoordPointerOffset(final int size, final int type, final int stride, final long pointer_buffer_offset) {
    final GlContext context = Allocator.current();
    if (context.vertexArray != 0 && context.arrayBuffer == 0 && pointer_buffer_offset != 0) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glTexCoordPointer while a VAO is bound");
    } else if (validateTexCoordPointer(context, size, type, stride)) {
      if (context.arrayBuffer != 0) {
        if (context.vertexArray == 0) {
          Allocator.clientStateOf(context).blendMode = context.arrayBuffer;
        }
        if (pointer_buffer_offset < 0 || pointer_buffer_offset > Integer.MAX_VALUE) {
          throw new IllegalArgumentException("oob offset: " + pointer_buffer_offset);
        }
        Allocator.submit(context.channel, GL11_TEX_COORD_POINTER_OFFSET, size, type, stride, (int) pointer_buffer_offset);
      } else {
        throw new UnsupportedOperationException();
      }
    }
  }

  public static int getTexLevelParameteri(final int target, final int level, final int pname) {
    final GlContext context = Allocator.current();
    final CommandChannel channel = context.channel;
    // Payload is target, level and pname, and the reply Integer is unboxed, so the call waits for
    // the GL side.
    final ByteBuffer data = Allocator.reserve(channel, GL11_TEX_LEVEL_PARAMETER_I, 4 * 4);
    data.putInt(target);
    data.putInt(level);
    data.putInt(pname);
    final Integer replyInteger = (Integer) Allocator.readReply(Allocator.flush(channel));
    return replyInteger.intValue();
  }

  public static int genLists(final int range) {
    final GlContext context = Allocator.current();
    if (range < 0) {
      Allocator.raiseError(context, GL_INVALID_VALUE, "negative range");
      return 0;
    }
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "glGenLists within glBegin..glEnd");
      return 0;
    }
    // A range of 0 returns 0 without any round trip.
    if (range > 0) {
      final CommandChannel channel = context.channel;
      final ByteBuffer data = Allocator.reserve(channel, GL11_GEN_LISTS, 4 + 4);
      data.putInt(range);
      final Integer replyInteger = (Integer) Allocator.readReply(Allocator.flush(channel));
      final int list = replyInteger.intValue();
      // A reply of 0 means no names were given, and nothing is registered.
      if (list != 0) {
        for (int i = list, N = list + range; i < N; ++i) {
          // Each new name is registered with DisplayList.EMPTY, which lets newList's has-check
          // pass while callList still skips lists that were never compiled.
          final DisplayList v = (DisplayList) NameMapper.findOr(context.displayLists, i, DisplayList.EMPTY);
          assert v == null;
        }
      }
      return list;
    } else {
      return 0;
    }
  }

  private static boolean validateClientState(final GlContext context, final int cap, final boolean enable) {
    if (!isClientCapability(cap)) {
      Allocator.raiseError(context, GL_INVALID_ENUM, "invalid cap for gl%sClientState: %d", enable ? "Enable" : "Disable", cap);
      return false;
    }
    if (context.primitiveMode != -1) {
      Allocator.raiseError(context, GL_INVALID_OPERATION, "gl%sClientState within glBegin..glEnd", enable ? "Enable" : "Disable");
      return false;
    }
    final IntHashSet attribStorage;
    // GL_TEXTURE_COORD_ARRAY is tracked on the client-active unit, and every other array in the
    // context-wide enable set, matching how drawArrays reads them.
    if (cap != GL_TEXTURE_COORD_ARRAY) {
      if (context.attribStack != null) {
        Allocator.touchCap(context.attribStack, cap);
      }
      attribStorage = context.enableStates;
    } else {
      if (context.attribStack != null) {
        final RenderFlags flags = Allocator.frameAt(context.attribStack, Allocator.clientActiveUnitOf(context));
        Allocator.markCap(flags, cap);
      }
      final TextureUnitState state = Allocator.clientStateOf(context);
      attribStorage = state.colorState;
    }
    // Returns true only when NameMapper says the state changes, so repeated enables or disables
    // are not sent.
    if (enable && NameMapper.canEnable(attribStorage, cap) || !enable && NameMapper.canDisable(attribStorage, cap)) {
      return true;
    }
    return false;
  }

  public static void callList(final int list) {
    final GlContext context = Allocator.current();
    final DisplayList displayList = (DisplayList) NameMapper.fetch(context.displayLists, list);
    // Unknown names and lists that were never compiled do nothing.
    if (displayList != null && displayList != DisplayList.EMPTY) {
      if (context.listIndex == 0) {
        Allocator.prepare(context, true);
      }
      // The call is queued and then Allocator.replayList runs the list's contents against this
      // context.
      Allocator.send(context.channel, GL11_CALL_LIST, list);
      Allocator.replayList(displayList, context);
    }
  }
}
