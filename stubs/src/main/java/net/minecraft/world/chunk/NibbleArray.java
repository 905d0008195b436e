// Stand-in for the host game, written from this project's calls.
package net.minecraft.world.chunk;

// 4096 four-bit values, two per byte, the even index in the low half.
public class NibbleArray {
    private final byte[] data = new byte[2048];

    public byte[] func_177481_a() {
        return data;
    }

    public int func_177480_a(int index) {
        return data[index >> 1] >> ((index & 1) << 2) & 0xf;
    }

    public void func_177482_a(int index, int value) {
        int shift = (index & 1) << 2;
        data[index >> 1] = (byte) (data[index >> 1] & ~(0xf << shift) | (value & 0xf) << shift);
    }
}
