/*
 * Serves as a chunk section's BlockStateContainer and implements its packet encoding, size
 * estimate, per-block get and set, and conversion to and from byte plus nibble arrays. Blocks are
 * addressed by the index y<<8 | z<<4 | x over 4096 entries, and each packed entry takes
 * bitsPerEntry bits starting at bit index*bpe. The fields are final, so any change that needs a
 * new palette, width or array goes through MiteRenHelper helpers such as replaceStorage; in-place
 * writes touch only the existing data array.
 */
package miteren;

import io.netty.handler.codec.DecoderException;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.NoSuchElementException;

import net.minecraft.block.state.IBlockState;
import net.minecraft.network.PacketBuffer;
import net.minecraft.world.chunk.BlockStateContainer;
import net.minecraft.world.chunk.NibbleArray;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

// Block state storage for a chunk section. Without a data array the whole
// section holds the single state id kept in `bitsPerEntry`; with one, entries
// are packed and, for small state counts, map through a sorted palette.
public final class PaletteStorage extends BlockStateContainer {
    /**
     * Reflective handle on ExtendedBlockStorage's BlockStateContainer-typed field, looked up once
     * through NameMapper.findField.
     */
    public static final Field blockStateContainerField = NameMapper.findField(
        ExtendedBlockStorage.class, BlockStateContainer.class, true);

    public PaletteStorage(final ExtendedBlockStorage storage) {
        // A new section is uniform air: it has no data and no palette, and the air state id is the
        // stored id.
        this(storage, null, null, MiteRenHelper.getStateId(CommonBlockStates.air));
    }

    public PaletteStorage(final ExtendedBlockStorage storage, final long[] data,
        final short[] palette, final int bitsPerEntry) {
        this.storage = storage;
        this.data = data;
        this.palette = palette;
        this.bitsPerEntry = bitsPerEntry;
    }

    public final void func_186009_b(final PacketBuffer buffer) {
        if (data == null) {
            // A uniform section is sent as a 1-bit section. Its one-entry palette is the stored
            // id, and its 64 zero longs (64 × 64 = 4096 bits) point every block at palette index
            // 0.
            buffer.writeByte(1);
            buffer.func_150787_b(1);
            buffer.func_150787_b(bitsPerEntry);
            buffer.func_150787_b(64);
            for (int i = 0; i < 64; ++i) {
                buffer.writeLong(0L);
            }
        } else {
            buffer.writeByte(bitsPerEntry);
            // Without a palette a length of 0 is written, and the data entries are raw state ids.
            if (palette == null) {
                buffer.func_150787_b(0);
            } else {
                buffer.func_150787_b(palette.length);
                for (int i = 0; i < palette.length; ++i) {
                    buffer.func_150787_b(MiteRenHelper.
                        getUnsignedShort(palette, i));
                }
            }
            buffer.func_186865_a(data);
        }
    }

    /**
     * Reuses the current arrays where it can: the palette when the received one has the same
     * length and entries, and the data array, if any, when the palette is unchanged and the width
     * matches.
     */
    public final void func_186010_a(final PacketBuffer buffer) {
        int bpe; // data width
        // The width must be 1 to 32. The palette size may not exceed 1 << bpe, may not be
        // negative, and may not exceed the bytes left, since each entry takes at least one byte.
        if ((bpe = buffer.readByte()) <= 0 || bpe > 32) {
            throw new DecoderException("invalid data width");
        }
        int ps; // palette size
        if ((ps = buffer.func_150792_a()) > 1 << bpe || ps < 0 ||
            ps > buffer.readableBytes()) {
            throw new DecoderException("invalid palette size");
        }
        short[] p = null; // new palette, if any
        // A new array is made only when the received size is non-zero and there is no palette or
        // its length differs. With an equal size, p stays null while the entries keep matching, so
        // an unchanged palette keeps the existing array.
        if (ps != 0 &&
            (palette == null || ps != palette.length)) {
            p = new short[ps];
        }
        for (int i = 0; i < ps; ++i) {
            final int entry;
            if (p == null) {
                if ((entry = buffer.func_150792_a()) !=
                    MiteRenHelper.getUnsignedShort(palette, i)) {
                    // keep the entries that matched so far
                    p = Arrays.copyOf(palette, ps);
                }
            } else {
                entry = buffer.func_150792_a();
            }
            if (p != null) {
                MiteRenHelper.setUnsignedShort(p, i, entry);
            }
        }
        int ds; // data size
        // Each long takes 8 bytes, so the declared count is checked against readableBytes >>> 3.
        if ((ds = buffer.func_150792_a()) >
            buffer.readableBytes() >>> 3) {
            throw new DecoderException("truncated data");
        }
        // A uniform section that receives a 1-bit, one-entry section stays uniform. The 512 data
        // bytes are skipped and only the palette's single id is kept; storage is replaced only
        // when that id differs from the stored one.
        if (data == null && bpe == 1 && ps == 1) {
            if (ds != 64) {
                throw new DecoderException("invalid data size");
            }
            buffer.skipBytes(512); // it's empty, discard
            final int nb; // new block
            if ((nb = MiteRenHelper.
                getUnsignedShort(p, 0)) != bitsPerEntry) {
                MiteRenHelper.replaceStorage(
                    this, null, null, nb);
            }
        } else if (p == null && data != null && bpe == bitsPerEntry) {
            final long[] d;
            if (ds != (d = data).length) {
                throw new DecoderException("invalid data size");
            }
            for (int i = 0; i < d.length; ++i) {
                d[i] = buffer.readLong();
            }
        } else {
            // Otherwise a full section needs bpe × 64 longs; for example, 5 bits gives 320 longs
            // for 4096 entries.
            if (ds != bpe << 6) {
                throw new DecoderException("invalid data size");
            }
            int[] order = null; // sort permutation of the received palette
            // An unchanged palette is reused as it is; a new one gets a sort permutation, which
            // readPackedData receives along with it.
            if (ps > 0) {
                if (p == null) {
                    p = palette;
                } else {
                    order = MiteRenHelper.getSortPermutation(p);
                }
            }
            final int nbpe; // new bits per entry
            final long[] d = new long[(nbpe = AsmUtil.
                roundBits(bpe)) << 6];
            // readPackedData is given ps - 1 as the bound when a palette exists and 0xffff
            // otherwise, and it fills d at the rounded width nbpe before replaceStorage installs
            // the result.
            MiteRenHelper.readPackedData(buffer, bpe, nbpe, ps > 0 ? ps - 1 : 0xffff, order, d);
            MiteRenHelper.replaceStorage(this, d, p, nbpe);
        }
    }

    public final int func_186018_a() {
        if (data == null) {
            // The uniform size mirrors the write above: one width byte, one palette-length byte,
            // the encoded stored id, one byte for the length 64, and 512 data bytes.
            return 3 + PacketBuffer.func_150790_a(bitsPerEntry) + 512;
        }
        int size;
        // With data, the size is one width byte, the encoded long count, and 8 bytes per long.
        size = 1 + PacketBuffer.func_150790_a(data.length) +
            (data.length << 3);
        if (palette != null) {
            size += PacketBuffer.func_150790_a(palette.length);
            for (int i = 0; i < palette.length; ++i) {
                size += PacketBuffer.func_150790_a(
                    MiteRenHelper.getUnsignedShort(palette, i));
            }
        } else {
            size++; // the palette length 0
        }
        return size;
    }

    public final void func_186013_a(final int x,
        final int y, final int z, final IBlockState state) {
        // x and z take 4 bits each and y the bits above them; for example, (x, y, z) = (3, 1, 2)
        // gives 256 + 32 + 3 = 291.
        func_186014_b(y << 8 | z << 4 | x, state);
    }

    /**
     * A uniform section stays uniform when the state equals the stored id. A palette miss goes to
     * addPaletteEntry with the insertion point -(pos + 1), so the palette can stay sorted for
     * binarySearch.
     */
    public final void func_186014_b(final int index, final IBlockState state) {
        final int bpe = bitsPerEntry;
        final long[] d;
        int i = MiteRenHelper.getStateId(state); // state id
        // In a uniform section, setting the stored id again does nothing; any other id goes to
        // createPaletteEntry together with the block index.
        if ((d = data) == null) {
            if (i != bpe) {
                MiteRenHelper.createPaletteEntry(this, i, index);
            }
        } else {
            final short[] p;
            if ((p = palette) != null) {
                final int pos; // palette index
                if ((pos = MiteRenHelper.binarySearch(p, i)) < 0) {
                    MiteRenHelper.addPaletteEntry(this, i, -(pos + 1), index);
                    return;
                }
                i = pos;
            }
            // With a palette the palette index is packed; without one, the raw state id is.
            MiteRenHelper.setPackedValue(d, bpe, index, i);
        }
    }

    public final IBlockState func_186015_a(final int index) {
        final long[] d;
        final int bpe = this.bitsPerEntry;
        int id = bpe; // id in storage array (palette index)
        if ((d = data) != null) {
            final short[] palette;
            final int bit = index * bpe;
            // The entry at bit index*bpe lives in long bit>>>6 at shift bit&63 and is masked to
            // bpe bits. For example, bpe 4 and index 20 give bit 80, long 1, shift 16.
            id = (int) (d[bit >>> 6] >>> (bit & 0x3f)) & (1 << bpe) - 1;
            if ((palette = this.palette) != null) {
                try {
                    id = MiteRenHelper.getUnsignedShort(palette, id);
                } catch (final ArrayIndexOutOfBoundsException e) {
                    return CommonBlockStates.air;
                }
            }
        }
        return MiteRenHelper.getStateById(id);
    }

    @Override public final IBlockState func_186016_a(final int x,
        final int y, final int z) {
        return func_186015_a(y << 8 | z << 4 | x);
    }

    public final NibbleArray func_186017_a(final byte[] byteArray,
        final NibbleArray nibbleArray) {
        final long[] d = data;
        final int bpe = bitsPerEntry; // data width
        final short[] palette = this.palette;
        NibbleArray n = null;
        // Each id is split across three arrays: bits 4 to 11 go into byteArray, bits 0 to 3 into
        // nibbleArray, and bits 12 and up into an extra NibbleArray. For example, 0x1234 gives
        // byte 0x23, nibble 4 and extra 1.
        for (int i = 0; i < 4096; ++i) {
            int id; // id in storage array
            if (d == null) {
                id = bpe;
            } else {
                final int bit = i * bpe;
                id = (int) (d[bit >>> 6] >>> (bit & 0x3f)) & (1 << bpe) - 1;
                if (palette != null) {
                    id = MiteRenHelper.getUnsignedShort(palette, id);
                }
            }
            byteArray[i] = (byte)(id >>> 4);
            nibbleArray.func_177482_a(i, id & 0xF);
            // The extra array is created only at the first id of 4096 or more, so null is returned
            // when every id fits in 12 bits.
            if ((id & ~0xFFF) != 0) {
                if (n == null) {
                    n = new NibbleArray();
                }
                n.func_177482_a(i, id >>> 4 >>> 8);
            }
        }
        return n;
    }

    public final void func_186019_a(
        final byte[] byteArray, final NibbleArray nibbleArray, final NibbleArray extensionArray) {
        final IntHashSet b;
        // prev starts at -1, which no rebuilt id can equal, so the first id is always passed to
        // canEnable. After that, a run of the same id is passed on only once.
        int prev = -1; // previous id
        b = new IntHashSet();
        for (int i = 0; i < 4096; ++i) {
            int id;
            id = ((byteArray[i] & 0xFF) << 4) | nibbleArray.func_177480_a(i);
            if (extensionArray != null) {
                id |= extensionArray.func_177480_a(i) << 12;
            }
            if (id != prev) {
                NameMapper.canEnable(b, prev = id);
            }
        }
        // A single distinct id makes the section uniform; storage is replaced unless it is already
        // uniform with that id. The key loop skips entries equal to emptyKey.
        if (b.size == 1) {
            for (final int id : b.keys) {
                if (id != b.emptyKey) {
                    if (data != null
                        || bitsPerEntry != id
                    ) {
                        MiteRenHelper.
                            replaceStorage(this, null, null, id);
                    }
                    return;
                }
            }
            // a builder holding one entry must yield it
            throw new NoSuchElementException();
        } else {
            final int nbpe; // new bits per entry
            final long[] d; // new palette data array
            final short[] p; // new palette
            // More than 255 distinct ids use 16-bit raw ids with no palette. Otherwise the width
            // is roundBits of the bits needed for size - 1; for example, 5 ids need indices 0 to
            // 4, which is 3 bits.
            if (b.size > 255) {
                nbpe = 16;
                p = null;
            } else {
                nbpe = AsmUtil.roundBits(
                    32 - Integer.numberOfLeadingZeros(b.size - 1));
                p = new short[b.size];
                int ps = 0;
                final IntIterator it;
                for (it = AsmUtil.paletteIterator(b); it.hasNext();) {
                    final int id = it.nextInt(); // state id
                    MiteRenHelper.setUnsignedShort(p, ps++, id);
                }
                // The palette is sorted so that binarySearch below can turn each id into its
                // palette index.
                MiteRenHelper.insertionSort(p);
            }
            // The current data array is overwritten in place only when there is one and both width
            // and palette are unchanged; replaceStorage is then skipped.
            if (data == null || nbpe != bitsPerEntry ||
                !Arrays.equals(p, palette)
            ) {
                d = new long[nbpe << 6];
            } else {
                d = data;
            }
            // Ids are rebuilt the same way as in the first pass.
            for (int i = 0; i < 4096; ++i) {
                int id;
                id = ((byteArray[i] & 0xFF) << 4) | nibbleArray.func_177480_a(i);
                if (extensionArray != null) {
                    id |= extensionArray.func_177480_a(i) << 12;
                }
                if (p != null) {
                    id = MiteRenHelper.binarySearch(p, id);
                }
                MiteRenHelper.setPackedValue(d, nbpe, i, id);
            }
            if (d != data) {
                MiteRenHelper.replaceStorage(this, d, p, nbpe);
            }
        }
    }

    public final ExtendedBlockStorage storage;
    public final long[] data;
    public final short[] palette;
    public final int bitsPerEntry;
}
