// Stand-in for the host game, written from this project's calls.
package net.minecraft.world.chunk;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.network.PacketBuffer;

// The 4096 block states of a chunk section (index y << 8 | z << 4 | x), kept as state ids.
public class BlockStateContainer {
    private final char[] ids = new char[4096];

    public BlockStateContainer() {
    }

    public void func_186013_a(int x, int y, int z, IBlockState state) {
        func_186014_b(y << 8 | z << 4 | x, state);
    }

    public void func_186014_b(int index, IBlockState state) {
        ids[index] = (char) Block.field_176229_d.func_148747_b(state);
    }

    public IBlockState func_186016_a(int x, int y, int z) {
        return func_186015_a(y << 8 | z << 4 | x);
    }

    public IBlockState func_186015_a(int index) {
        IBlockState state = Block.field_176229_d.func_148745_a(ids[index]);
        return state == null ? Blocks.field_150350_a.func_176223_P() : state;
    }

    // Network form: bits per entry, palette length (0: entries are state ids), the packed longs.
    public void func_186009_b(PacketBuffer buffer) {
        buffer.writeByte(16);
        buffer.func_150787_b(0);
        long[] data = new long[1024];
        for (int i = 0; i < 4096; i++) data[i >> 2] |= (long) ids[i] << ((i & 3) << 4);
        buffer.func_186865_a(data);
    }

    public void func_186010_a(PacketBuffer buffer) {
        int bits = buffer.readByte();
        int[] palette = new int[buffer.func_150792_a()];
        for (int i = 0; i < palette.length; i++) palette[i] = buffer.func_150792_a();
        long[] data = new long[buffer.func_150792_a()];
        for (int i = 0; i < data.length; i++) data[i] = buffer.readLong();
        for (int i = 0; i < 4096; i++) {
            long bit = (long) i * bits;
            int word = (int) (bit >>> 6), shift = (int) (bit & 63);
            long value = data[word] >>> shift;
            if (shift + bits > 64) value |= data[word + 1] << 64 - shift;
            int id = (int) (value & (1L << bits) - 1);
            ids[i] = (char) (palette.length == 0 ? id : palette[id]);
        }
    }

    public int func_186018_a() {
        return 1 + PacketBuffer.func_150790_a(0) + PacketBuffer.func_150790_a(1024) + 1024 * 8;
    }

    // Saved form: id bits 4-11 in blockIds, bits 0-3 in data, bits 12-15 in the returned array
    // (null when no id needs them).
    public NibbleArray func_186017_a(byte[] blockIds, NibbleArray data) {
        NibbleArray extra = null;
        for (int i = 0; i < 4096; i++) {
            int id = ids[i];
            blockIds[i] = (byte) (id >> 4);
            data.func_177482_a(i, id);
            if (id >> 12 != 0) {
                if (extra == null) extra = new NibbleArray();
                extra.func_177482_a(i, id >> 12);
            }
        }
        return extra;
    }

    public void func_186019_a(byte[] blockIds, NibbleArray data, NibbleArray extra) {
        for (int i = 0; i < 4096; i++)
            ids[i] = (char) ((blockIds[i] & 0xff) << 4 | data.func_177480_a(i) | (extra == null ? 0 : extra.func_177480_a(i) << 12));
    }
}
