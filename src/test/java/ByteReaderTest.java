/*
 * Writes values with ByteReader and BitStreamReader and reads them back, checking both the values
 * and the position after each group. It also decodes one- and two-byte smarts and 7-bit lengths
 * from fixed bytes, reads bit fields that cross byte boundaries before returning to byte reads,
 * and checks that XTEA encryption of a login block turns back into the plain bytes when
 * deciphered.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The byte buffer the cache, the definitions and the protocol read and write: big-endian ints,
 * signed shorts, longs and zero-ended strings read back as written, smarts and 7-bit lengths
 * decode by their first byte, bit fields cross byte boundaries, and the login block's XTEA matches
 * the cipher's published test vector.
 */
class ByteReaderTest {
	@Test
	void readsBackWhatItWrites() {
		ByteReader buffer = new ByteReader(new byte[32]);
		buffer.writeInt(0, 0x89abcdef);
		buffer.writeShort(-2, 0);
		buffer.writeLong(0, 0x0123456789abcdefL);
		buffer.writeString("caf\u00e9", (byte) 0);
		buffer.writeByte(200, 0);
		// 4 + 2 + 8 + 5 + 1 = 20, where "café" takes one byte per character plus the zero end.
		assertEquals(20, buffer.position);

		buffer.position = 0;
		assertEquals(0x89abcdef, buffer.readInt(-16516));
		// -2 written as a short comes back signed.
		assertEquals(-2, buffer.readShort(423951304));
		assertEquals(0x0123456789abcdefL, buffer.readLong(21795));
		assertEquals("caf\u00e9", buffer.readString(0));
		// 200 is read unsigned; a signed read would give -56.
		assertEquals(200, buffer.readUnsignedByte((byte) 64));
		assertEquals(20, buffer.position);
	}

	@Test
	void decodesSmartsAndSevenBitLengthsByTheirFirstByte() {
		ByteReader buffer = new ByteReader(new byte[] {5, (byte) 0x81, 5, 0, (byte) 0xc0, 0, (byte) 0x81, 0, 3});
		// First byte 5 is below 128, so this is a one-byte smart with value 5.
		assertEquals(5, buffer.readUnsignedSmart(-32768));
		// 0x81 0x05 has the top bit set, so it is a two-byte smart: 0x8105 - 0x8000 = 0x105.
		assertEquals(0x105, buffer.readUnsignedSmart(-32768));
		// Byte 0 is a one-byte signed smart: 0 - 64 = -64.
		assertEquals(-64, buffer.readSmart(-16443));
		// 0xc0 0x00 has the top bit set, so it is two bytes: 0xc000 - 0xc000 = 0.
		assertEquals(0, buffer.readSmart(-16443));
		// 0x81 carries a continue bit: (0x01 << 7) | 0x00 = 128.
		assertEquals(128, buffer.readLength(false));
		// 3 has no continue bit, so it is one byte.
		assertEquals(3, buffer.readLength(false));
		assertEquals(9, buffer.position);
	}

	@Test
	void readsBitFieldsAcrossByteBoundariesThenRealigns() {
		// 15 + 5 + 5 + 1 = 26 bits holding 20000, 29, 7 and 1, shifted left 6 so that the first
		// field starts at bit 31.
		int packed = (20000 << 11 | 29 << 6 | 7 << 1 | 1) << 6;
		BitStreamReader stream = new BitStreamReader(8);
		stream.writeInt(0, packed);
		stream.writeByte(99, 0);
		stream.position = 0;
		stream.beginBitAccess(-115);
		assertEquals(20000, stream.readBits(15, 1));
		assertEquals(29, stream.readBits(5, 1));
		assertEquals(7, stream.readBits(5, 1));
		assertEquals(1, stream.readBits(1, 1));
		stream.endBitAccess((byte) -16);
		// The 26 bits end inside byte 3, and endBitAccess rounds up to byte 4, where 99 was
		// written.
		assertEquals(4, stream.position);
		assertEquals(99, stream.readUnsignedByte((byte) 64));
	}

	@Test
	void encryptsLoginBlocksWithXteaAndDeciphersThem() {
		int[] keys = {0x00010203, 0x04050607, 0x08090a0b, 0x0c0d0e0f};
		ByteReader buffer = new ByteReader(new byte[] {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 7});
		// Only the first 8 bytes form a whole 64-bit block; the trailing 7 is left as it was.
		buffer.encrypt(9, 0, keys, 0);
		assertArrayEquals(new byte[] {0x49, 0x7d, (byte) 0xf3, (byte) 0xd0, 0x72, 0x61, 0x2c, (byte) 0xb5, 7},
				buffer.data);
		buffer.decipher(9, keys, 0, false);
		assertArrayEquals(new byte[] {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 7}, buffer.data);
		// Neither call moves position.
		assertEquals(0, buffer.position);
	}
}
