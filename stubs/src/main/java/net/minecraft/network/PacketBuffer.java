// Stand-in for the host game, written from this project's calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

// A packet's bytes, with the game's variable-length ints.
public class PacketBuffer {
    private final ByteBuf buf;

    public PacketBuffer(ByteBuf buf) {
        this.buf = buf;
    }

    public PacketBuffer writeByte(int value) {
        buf.writeByte(value);
        return this;
    }

    public byte readByte() {
        return buf.readByte();
    }

    public short readUnsignedByte() {
        return buf.readUnsignedByte();
    }

    public PacketBuffer writeLong(long value) {
        buf.writeLong(value);
        return this;
    }

    public long readLong() {
        return buf.readLong();
    }

    public int readableBytes() {
        return buf.readableBytes();
    }

    public PacketBuffer skipBytes(int length) {
        buf.skipBytes(length);
        return this;
    }

    // Bytes a var-int takes: 7 bits per byte.
    public static int func_150790_a(int value) {
        for (int i = 1; i < 5; i++) if ((value & -1 << i * 7) == 0) return i;
        return 5;
    }

    public PacketBuffer func_150787_b(int value) {
        while ((value & -128) != 0) {
            buf.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    public int func_150792_a() {
        int value = 0;
        for (int i = 0; ; i++) {
            byte b = buf.readByte();
            value |= (b & 127) << i * 7;
            if ((b & 128) == 0) return value;
            if (i == 4) throw new DecoderException("VarInt too big");
        }
    }

    public PacketBuffer func_186865_a(long[] values) {
        func_150787_b(values.length);
        for (long value : values) buf.writeLong(value);
        return this;
    }
}
