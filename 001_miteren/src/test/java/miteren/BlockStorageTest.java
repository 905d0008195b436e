package miteren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.network.PacketBuffer;
import net.minecraft.world.chunk.NibbleArray;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

import org.junit.Test;

public class BlockStorageTest {
	static final IBlockState[] STATES = new IBlockState[300];

	static {
		new TestWorld(0, 0);
		for (int i = 0; i < STATES.length; i++) {
			Block block = new Block(Material.ROCK);
			Block.registerBlock(10 + i, "block" + i, block);
			STATES[i] = block.func_176223_P();
		}
	}

	static ExtendedBlockStorage section() {
		ExtendedBlockStorage storage = new ExtendedBlockStorage(0, true);
		NameMapper.setFieldValue(PaletteStorage.blockStateContainerField, storage, do_.wrapStorage(storage));
		return storage;
	}

	static PaletteStorage container(ExtendedBlockStorage storage) {
		return (PaletteStorage) storage.func_186049_g();
	}

	static void assertSame(ExtendedBlockStorage expected, ExtendedBlockStorage actual) {
		for (int i = 0; i < 4096; i++) {
			assertEquals(container(expected).func_186015_a(i), container(actual).func_186015_a(i));
		}
	}

	@Test
	public void statesStayAsTheLayoutWidensAndSurviveBothForms() {
		ExtendedBlockStorage storage = section();
		assertNull(container(storage).data);
		int[] widths = {1, 2, 4, 8, 16, 16};
		int[] counts = {1, 3, 15, 255, 256, 300};
		for (int step = 0, placed = 0; step < counts.length; step++) {
			for (; placed < counts[step]; placed++) {
				container(storage).func_186014_b(placed * 13 % 4096, STATES[placed]);
			}
			assertEquals(widths[step], container(storage).bitsPerEntry);
			for (int i = 0; i < placed; i++) {
				assertEquals(STATES[i], container(storage).func_186015_a(i * 13 % 4096));
			}
			assertEquals(TestWorld.AIR, container(storage).func_186015_a(1));

			PacketBuffer buffer = new PacketBuffer(Unpooled.buffer());
			container(storage).func_186009_b(buffer);
			assertEquals(container(storage).func_186018_a(), buffer.readableBytes());
			ExtendedBlockStorage received = section();
			container(received).func_186010_a(buffer);
			assertEquals(0, buffer.readableBytes());
			assertSame(storage, received);

			byte[] ids = new byte[4096];
			NibbleArray low = new NibbleArray();
			NibbleArray high = container(storage).func_186017_a(ids, low);
			assertEquals(placed > 246, high != null);
			ExtendedBlockStorage loaded = section();
			container(loaded).func_186019_a(ids, low, high);
			assertSame(storage, loaded);
		}
	}

	@Test
	public void uniformSectionsTakeWhatTheyReceive() {
		ExtendedBlockStorage storage = section();
		for (int i = 0; i < 300; i++) {
			container(storage).func_186014_b(i, STATES[i]);
		}
		byte[] ids = new byte[4096];
		NibbleArray low = new NibbleArray();
		NibbleArray high = container(storage).func_186017_a(ids, low);
		PacketBuffer buffer = new PacketBuffer(Unpooled.buffer());
		container(storage).func_186009_b(buffer);
		// Uniform sections whose id equals the raw width, 16, have no data array to write into.
		ExtendedBlockStorage loaded = section(), received = section();
		MiteRenHelper.replaceStorage(container(loaded), null, null, 16);
		MiteRenHelper.replaceStorage(container(received), null, null, 16);
		container(loaded).func_186019_a(ids, low, high);
		container(received).func_186010_a(buffer);
		assertSame(storage, loaded);
		assertSame(storage, received);

		// The uniform form of id 1 replaces the uniform air of the receiver.
		MiteRenHelper.replaceStorage(container(storage), null, null, 1);
		container(storage).func_186009_b(buffer);
		container(received = section()).func_186010_a(buffer);
		assertEquals(1, container(received).bitsPerEntry);
	}

	@Test
	public void unsortedPaletteIsRemappedOnRead() {
		ExtendedBlockStorage storage = section();
		container(storage).func_186019_a(new byte[4096], new NibbleArray(), null);
		MiteRenHelper.replaceStorage(container(storage), null, null, MiteRenHelper.getStateId(STATES[5]));
		container(storage).func_186014_b(7, TestWorld.AIR);
		assertEquals(MiteRenHelper.getStateId(STATES[5]), container(storage).palette[0] & 0xffff);
		PacketBuffer buffer = new PacketBuffer(Unpooled.buffer());
		container(storage).func_186009_b(buffer);
		ExtendedBlockStorage received = section();
		container(received).func_186010_a(buffer);
		assertSame(storage, received);
		assertEquals(0, container(received).palette[0]);
	}

	@Test
	public void packedValuesAndUnsignedShortHelpers() {
		long[] data = new long[2];
		MiteRenHelper.setPackedValue(data, 4, 17, 9);
		assertEquals(9L << 4, data[1]);
		short[] values = {(short) 0xffff, 1, (short) 0x8000, 1};
		int[] order = MiteRenHelper.getSortPermutation(values);
		assertArrayEquals(new short[] {1, 1, (short) 0x8000, (short) 0xffff}, values);
		assertEquals(3, order[0]);
		assertEquals(values[order[3]], 1);
		assertNull(MiteRenHelper.getSortPermutation(values));
		assertEquals(2, MiteRenHelper.binarySearch(values, 0x8000));
		assertEquals(-3, MiteRenHelper.binarySearch(values, 2));

		// Five-bit values straddle the longs they are read from.
		ByteBuf raw = Unpooled.buffer();
		PacketBuffer buffer = new PacketBuffer(raw);
		long word = 0;
		int bits = 0;
		for (int i = 0; i < 4096; i++) {
			long value = i % 31;
			word |= value << bits;
			if ((bits += 5) >= 64) {
				buffer.writeLong(word);
				bits -= 64;
				word = value >>> 5 - bits;
			}
		}
		buffer.writeLong(word);
		long[] target = new long[512];
		MiteRenHelper.readPackedData(buffer, 5, 8, 30, null, target);
		for (int i = 0; i < 4096; i++) {
			assertEquals(i % 31, target[i >> 3] >>> ((i & 7) << 3) & 0xff);
		}
		raw.resetReaderIndex();
		try {
			MiteRenHelper.readPackedData(buffer, 5, 8, 29, null, target);
			fail();
		} catch (DecoderException e) {
			assertNotNull(e.getMessage());
		}
	}
}
