/*
 * Encodes shader and program operations as commands on the channel of the context returned by
 * Allocator.current(). Void operations either pass one or two int arguments to Allocator.send or
 * submit, or reserve a buffer, write their arguments in order and hand the channel back with
 * CommandChannel.release. Operations that return a value reserve a buffer, write their arguments,
 * then flush the channel and block in readReply, casting the reply to Integer or String. Every
 * query reserves four bytes more than its arguments take, for example 12 bytes for two ints.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

@Shim
public class Gl20Commands
{
    public Gl20Commands()
    {
    }

    public static void shaderSourceAsString(int shader, CharSequence source)
    {
        GlContext context = Allocator.current();
        // The count written next is in UTF-8 bytes, not chars, so non-ASCII source makes it larger
        // than source.length(); 13 bytes of source reserve 8 + 13 = 21 for shader, count and
        // bytes.
        byte[] bytes = source.toString().getBytes(StandardCharsets.UTF_8);
        CommandChannel channel = context.channel;
        ByteBuffer buffer = Allocator.reserve(channel, GlCommand.GL20_SHADER_SOURCE, 8 + bytes.length);
        buffer.putInt(shader);
        buffer.putInt(bytes.length);
        buffer.put(bytes);
        CommandChannel.release(channel);
    }

    public static void shaderSourceAsBytes(int shader, ByteBuffer source)
    {
        CommandChannel channel = Allocator.current().channel;
        int size = 8 + source.remaining();
        ByteBuffer buffer = Allocator.reserve(channel, GlCommand.GL20_SHADER_SOURCE, size);
        buffer.putInt(shader);
        buffer.putInt(source.remaining());
        // put(source) advances source to its limit; restoring the saved position leaves the
        // caller's buffer where it was, so its contents can be sent again.
        int position = source.position();
        buffer.put(source);
        source.position(position);
        CommandChannel.release(channel);
    }

    public static int getAttribLocation(int program, CharSequence name)
    {
        GlContext context = Allocator.current();
        int length = name.length();
        CommandChannel channel = context.channel;
        // The name goes as UTF-16 chars of two bytes each after a char count: for "pos", 3 chars
        // reserve 8 + 6 + 4 = 18 bytes.
        ByteBuffer buffer = Allocator.reserve(channel, GlCommand.GL20_GET_ATTRIB_LOCATION, 8 + (length << 1) + 4);
        buffer.putInt(program);
        buffer.putInt(length);

        for (int i = 0; i < length; ++i)
        {
            buffer.putChar(name.charAt(i));
        }

        // Flushing sends the queued command and readReply waits for its answer; a reply that is
        // not an Integer makes the cast throw ClassCastException.
        int location = ((Integer)Allocator.readReply(Allocator.flush(channel))).intValue();
        return location;
    }

    public static void deleteShader(int shader)
    {
        CommandChannel channel = Allocator.current().channel;
        // Single-int commands go through send, while the two-int commands below go through submit.
        Allocator.send(channel, GlCommand.GL20_DELETE_SHADER, shader);
    }

    public static void detachShader(int program, int shader)
    {
        CommandChannel channel = Allocator.current().channel;
        Allocator.submit(channel, GlCommand.GL20_DETACH_SHADER, program, shader);
    }

    public static void attachShader(int program, int shader)
    {
        CommandChannel channel = Allocator.current().channel;
        Allocator.submit(channel, GlCommand.GL20_ATTACH_SHADER, program, shader);
    }

    public static void uniform1i(int location, int value)
    {
        Allocator.submit(Allocator.current().channel, GlCommand.GL20_UNIFORM_1_I, location, value);
    }

    public static void compileShader(int shader)
    {
        CommandChannel channel = Allocator.current().channel;
        Allocator.send(channel, GlCommand.GL20_COMPILE_SHADER, shader);
    }

    public static void linkProgram(int program)
    {
        CommandChannel channel = Allocator.current().channel;
        Allocator.send(channel, GlCommand.GL20_LINK_PROGRAM, program);
    }

    public static void useProgram(int program)
    {
        CommandChannel channel = Allocator.current().channel;
        Allocator.send(channel, GlCommand.GL20_USE_PROGRAM, program);
    }

    public static int getShaderParameter(int shader, int pname)
    {
        CommandChannel channel = Allocator.current().channel;
        ByteBuffer buffer = Allocator.reserve(channel, GlCommand.GL20_GET_SHADER_I, 12);
        buffer.putInt(shader);
        buffer.putInt(pname);
        int result = ((Integer)Allocator.readReply(Allocator.flush(channel))).intValue();
        return result;
    }

    public static int getProgramParameter(int program, int pname)
    {
        CommandChannel channel = Allocator.current().channel;
        ByteBuffer buffer = Allocator.reserve(channel, GlCommand.GL20_GET_PROGRAM_I, 12);
        buffer.putInt(program);
        buffer.putInt(pname);
        int result = ((Integer)Allocator.readReply(Allocator.flush(channel))).intValue();
        return result;
    }

    public static String getShaderInfoLog(int shader, int maxLength)
    {
        CommandChannel channel = Allocator.current().channel;
        ByteBuffer buffer = Allocator.reserve(channel, GlCommand.GL20_GET_SHADER_INFO_LOG, 12);
        buffer.putInt(shader);
        buffer.putInt(maxLength);
        // maxLength is passed on with the shader id; the answer is read back as a String.
        String log = (String)Allocator.readReply(Allocator.flush(channel));
        return log;
    }

    public static String getProgramInfoLog(int program, int maxLength)
    {
        CommandChannel channel = Allocator.current().channel;
        ByteBuffer buffer = Allocator.reserve(channel, GlCommand.GL20_GET_PROGRAM_INFO_LOG, 12);
        buffer.putInt(program);
        buffer.putInt(maxLength);
        String log = (String)Allocator.readReply(Allocator.flush(channel));
        return log;
    }

    public static void deleteProgram(int program)
    {
        CommandChannel channel = Allocator.current().channel;
        Allocator.send(channel, GlCommand.GL20_DELETE_PROGRAM, program);
    }

    public static int createShader(int type)
    {
        CommandChannel channel = Allocator.current().channel;
        // type is the only argument written; the reply is the new shader's id.
        ByteBuffer buffer = Allocator.reserve(channel, GlCommand.GL20_CREATE_SHADER, 8);
        buffer.putInt(type);
        int shader = ((Integer)Allocator.readReply(Allocator.flush(channel))).intValue();
        return shader;
    }

    public static int createProgram()
    {
        CommandChannel channel = Allocator.current().channel;
        // The returned buffer is not used because this command carries no arguments.
        Allocator.reserve(channel, GlCommand.GL20_CREATE_PROGRAM, 4);
        int program = ((Integer)Allocator.readReply(Allocator.flush(channel))).intValue();
        return program;
    }

    public static int getUniformLocation(int program, CharSequence name)
    {
        GlContext context = Allocator.current();
        int length = name.length();
        CommandChannel channel = context.channel;
        // Same encoding as getAttribLocation: a char count, then two bytes per char, plus four
        // reserved bytes.
        ByteBuffer buffer = Allocator.reserve(channel, GlCommand.GL20_GET_UNIFORM_LOCATION, 8 + (length << 1) + 4);
        buffer.putInt(program);
        buffer.putInt(length);

        for (int i = 0; i < length; ++i)
        {
            buffer.putChar(name.charAt(i));
        }

        int location = ((Integer)Allocator.readReply(Allocator.flush(channel))).intValue();
        return location;
    }
}
