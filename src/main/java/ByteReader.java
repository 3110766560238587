/*
 * Reads and writes the client's binary formats over one byte array with one cursor. Every accessor
 * indexes data at position and advances it, so reads and writes share the cursor and must follow
 * the format's order. The many names for the same width all delegate to a few core methods. Length
 * slots are written as placeholders and filled in after the body with writeSizeByte or
 * writeLength. writeBlock and encrypt transform bytes already written, in place. Reading past the
 * end of the array throws ArrayIndexOutOfBoundsException.
 */
import java.math.BigInteger;

/**
 * A byte array with a position. Reads and writes are big-endian unless a name says otherwise, and
 * each one moves the position past the bytes it touched. Strings are Windows-1252 bytes ended by a
 * zero. The trailing or leading int, byte or boolean argument of most methods is a guard that the
 * callers pass and these methods ignore; where several names read the same width, the guard the
 * callers pass tells which width it is (for example -16516 four bytes, 423951304 a signed short,
 * (byte) 64 one unsigned byte).
 */
class ByteReader {

	/** The bytes; callers index it directly and hand it to streams. */
	byte[] data;

	/** The next byte to read or write. */
	int position;

	/** A flag byte of the login reply; LoginFlow sets and reads it. */
	static boolean loginFlag;

	/** A buffer of the given capacity, taking its array from BufferPool. */
	ByteReader(int capacity) {
		// The array comes from BufferPool.acquireBuffer, called with capacity, and goes back to
		// the pool through releaseData.
		data = BufferPool.acquireBuffer(true, capacity);
		position = 0;
	}

	/** A buffer over the given array, positioned at its start. */
	ByteReader(byte[] data) {
		// The caller's array is used directly, so writes here show in it, and later changes to it
		// show here.
		this.data = data;
		position = 0;
	}

	/** Hands the array back to BufferPool once the bytes have been sent; the buffer is unusable after. */
	final void releaseData(int guard) {
		// data is null after the first release, so a second call hands nothing back to the pool.
		if (data != null) {
			BufferPool.releaseBuffer(data, (byte) 119);
		}
		data = null;
	}

	// ---- single bytes

	final int readUnsignedByte(byte guard) {
		// & 0xff turns the signed byte into 0-255, so a stored -1 reads as 255.
		return data[position++] & 0xff;
	}

	final int readUByte(byte guard) {
		return readUnsignedByte(guard);
	}

	final int readSize(byte guard) {
		return readUnsignedByte(guard);
	}

	final int readOpcode(byte guard) {
		return readUnsignedByte(guard);
	}

	final int readFlag(byte guard) {
		return readUnsignedByte(guard);
	}

	final int readByteValue(byte guard) {
		return readUnsignedByte(guard);
	}

	final int readByte(byte guard) {
		return readUnsignedByte(guard);
	}

	final int readUnsignedByte(int guard) {
		return data[position++] & 0xff;
	}

	/** One byte plus 128, as the server adds 128 to some bytes. */
	final int readUnsignedByteAdd(int guard) {
		// Subtracting 128 undoes the added 128 modulo 256: stored 0x85 reads 5, and stored 0x05
		// reads 133.
		return data[position++] - 128 & 0xff;
	}

	/** A negated byte. */
	final int readUnsignedByteNeg(int guard) {
		// Stored 0xff (-1) reads 1, stored 0x01 reads 255, and 0 stays 0.
		return -data[position++] & 0xff;
	}

	final int readTransformedByte(int guard) {
		return readUnsignedByteNeg(guard);
	}

	/** A byte stored as 128 minus its value. */
	final int readUnsignedByteSub(int guard) {
		// Stored 0x7e reads 2; stored 0x80 (-128) gives 256, which the mask turns into 0.
		return 128 - data[position++] & 0xff;
	}

	/**
	 * Returns the raw signed byte, -128 to 127, unlike the int readers that mask to 0-255.
	 */
	final byte readByte(boolean guard) {
		return data[position++];
	}

	final byte readSignedByte(boolean guard) {
		return data[position++];
	}

	final byte readSigned(boolean guard) {
		return data[position++];
	}

	final byte readFlag(boolean guard) {
		return data[position++];
	}

	/**
	 * Moves past one byte without reading it.
	 */
	final void skipValue(boolean guard) {
		position++;
	}

	final byte readSignedByte(int guard) {
		return data[position++];
	}

	final byte readByteValue(int guard) {
		return data[position++];
	}

	// ---- shorts

	final int readUnsignedShort(byte guard) {
		// position moves first, so the two bytes are read at position - 2 and position - 1.
		// Example: 0x12 0x34 gives 0x1234 (4660).
		position += 2;
		return ((data[position - 2] & 0xff) << 8) + (data[position - 1] & 0xff);
	}

	final int readShort(byte guard) {
		return readUnsignedShort(guard);
	}

	final int readUShort(byte guard) {
		return readUnsignedShort(guard);
	}

	final int readValue(byte guard) {
		return readUnsignedShort(guard);
	}

	final int readWord(byte guard) {
		return readUnsignedShort(guard);
	}

	final int readIndex(byte guard) {
		return readUnsignedShort(guard);
	}

	final int readShort(boolean guard) {
		return readUnsignedShort((byte) 0);
	}

	final int readUnsignedWord(int guard) {
		return readUnsignedShort((byte) 0);
	}

	final int readUnsignedShortValue(int guard) {
		return readUnsignedShort((byte) 0);
	}

	/** An unsigned short whose low byte has 128 added. */
	final int readUnsignedShortAdd(byte guard) {
		position += 2;
		// Example: bytes 0x01 0x85 give 0x0105 (261).
		return ((data[position - 2] & 0xff) << 8) + (data[position - 1] - 128 & 0xff);
	}

	final int readUnsignedShortAlt(byte guard) {
		return readUnsignedShortAdd(guard);
	}

	/** A signed short whose low byte has 128 added. */
	final int readShortAlt(byte guard) {
		int value = readUnsignedShortAdd(guard);
		// Values above 32767 wrap negative, so raw 0xfffe gives -2.
		return value > 32767 ? value - 65536 : value;
	}

	/** An unsigned short, low byte first. */
	final int readUnsignedShortLE(int guard) {
		position += 2;
		// The byte order is reversed from readUnsignedShort, so 0x34 0x12 gives 0x1234.
		return ((data[position - 1] & 0xff) << 8) + (data[position - 2] & 0xff);
	}

	/** An unsigned short, low byte first, the low byte with 128 added. */
	final int readUnsignedShortLEAdd(int guard) {
		position += 2;
		// Example: bytes 0x85 0x01 give 0x0105 (261).
		return ((data[position - 1] & 0xff) << 8) + (data[position - 2] - 128 & 0xff);
	}

	/** A signed short, low byte first. */
	final int readShortLE(boolean guard) {
		int value = readUnsignedShortLE(0);
		return value > 32767 ? value - 65536 : value;
	}

	/** A signed short; callers pass 423951304. */
	final int readShort(int guard) {
		position += 2;
		int value = ((data[position - 2] & 0xff) << 8) + (data[position - 1] & 0xff);
		// Example: 0xff 0xff first gives 65535, which then becomes -1.
		return value > 32767 ? value - 65536 : value;
	}

	final int readSignedShort(int guard) {
		return readShort(guard);
	}

	final int readValue(int guard) {
		return readShort(guard);
	}

	final void skipValue(int guard) {
		readShort(guard);
	}

	// ---- three and four bytes

	final int readMedium(boolean guard) {
		position += 3;
		// Example: 0x01 0x02 0x03 gives 0x010203 (66051).
		return ((data[position - 3] & 0xff) << 16) + ((data[position - 2] & 0xff) << 8) + (data[position - 1] & 0xff);
	}

	final int readMedium(int guard) {
		return readMedium(false);
	}

	final int readTriByte(int guard) {
		return readMedium(false);
	}

	final int readInt24(boolean guard) {
		return readMedium(guard);
	}

	final int readColour(boolean guard) {
		return readMedium(guard);
	}

	final int readColor(boolean guard) {
		return readMedium(guard);
	}

	final int readRgb(boolean guard) {
		return readMedium(guard);
	}

	final int readKey(boolean guard) {
		return readMedium(guard);
	}

	final int readPackedInt(boolean guard) {
		return readMedium(guard);
	}

	final int readValue(boolean guard) {
		return readMedium(guard);
	}

	/** Four bytes; callers pass -16516. */
	final int readInt(int guard) {
		position += 4;
		// The first byte's top bit lands in the sign bit, so four 0xff bytes read as -1.
		return ((data[position - 4] & 0xff) << 24) + ((data[position - 3] & 0xff) << 16) + ((data[position - 2] & 0xff) << 8)
				+ (data[position - 1] & 0xff);
	}

	final int readLength(int guard) {
		return readInt(guard);
	}

	final int readId(int guard) {
		return readInt(guard);
	}

	final int readDelta(int guard) {
		return readInt(guard);
	}

	/** An int, low byte first. */
	final int readIntAlt(int guard) {
		position += 4;
		// Example: 0x78 0x56 0x34 0x12 gives 0x12345678.
		return ((data[position - 1] & 0xff) << 24) + ((data[position - 2] & 0xff) << 16) + ((data[position - 3] & 0xff) << 8)
				+ (data[position - 4] & 0xff);
	}

	final long readLong(int guard) {
		// Both halves are masked to unsigned longs; without the mask, a low half of 0xffffffff
		// would add -1 and take one from the high half.
		long high = readInt(-16516) & 0xffffffffL;
		long low = readInt(-16516) & 0xffffffffL;
		return (high << 32) + low;
	}

	// ---- variable lengths

	/** One byte for values below 128, else two bytes holding the value plus 32768. */
	final int readUnsignedSmart(int guard) {
		// Peeks at the first byte without moving position, so the chosen reader reads that byte
		// again. Below 128 it is the whole value (0-127); otherwise two bytes less 32768 give the
		// value, so 0x80 0xc8 gives 200.
		int peek = data[position] & 0xff;
		if (peek < 128) {
			return readUnsignedByte((byte) 64);
		}
		return readUnsignedShort((byte) 0) - 32768;
	}

	final int readShortValue(int guard) {
		return readUnsignedSmart(guard);
	}

	final int readCount(int guard) {
		return readUnsignedSmart(guard);
	}

	final int readLargeSmart(int guard) {
		return readUnsignedSmart(guard);
	}

	final int readSmallValue(int guard) {
		return readUnsignedSmart(guard);
	}

	final int readSmart(boolean guard) {
		return readUnsignedSmart(-32768);
	}

	/** Like readUnsignedSmart, less 64 for one byte and 49152 for two, so -64 to 16383. */
	final int readSmart(int guard) {
		// Examples: byte 0x41 gives 1, byte 0x00 gives -64, and two bytes 0xc0 0x00 give 0.
		int peek = data[position] & 0xff;
		if (peek < 128) {
			return readUnsignedByte((byte) 64) - 64;
		}
		return readUnsignedShort((byte) 0) - 49152;
	}

	final int readSignedSmart(int guard) {
		return readSmart(guard);
	}

	/** Seven bits a byte, high groups first; a set top bit means another byte follows. */
	final int readLength(boolean guard) {
		// b stays signed, so a negative byte has its top bit set and means another byte follows.
		// Each such byte adds its low seven bits and then shifts left by seven; the last byte
		// (0-127) is or'ed in unshifted. Example: 0x82 0x05 gives 2 << 7 | 5 = 261.
		int b = data[position++];
		int value = 0;
		for (; b < 0; b = data[position++]) {
			value = (value | b & 0x7f) << 7;
		}
		return value | b;
	}

	// ---- strings and byte runs

	/** Bytes up to a zero, which is skipped. */
	final String readString(int guard) {
		int start = position;
		// The loop leaves position just past the zero, and the length passed, position - start -
		// 1, excludes it. With no zero before the end, the scan runs off the array and throws.
		while (data[position++] != 0) {
		}
		return OggSubtitleStream.decodeLatin1((byte) 111, data, position - start - 1, start);
	}

	final String readString(byte guard) {
		return readString(0);
	}

	final String readText(int guard) {
		return readString(guard);
	}

	final String readText(byte guard) {
		return readString(0);
	}

	/** Copies length bytes into dst from offset on. */
	final void readBytes(int offset, int guard, byte[] dst, int length) {
		// dst must hold offset + length bytes; a length of 0 copies nothing.
		for (int i = offset; i < offset + length; i++) {
			dst[i] = data[position++];
		}
	}

	final void readFully(int offset, int guard, byte[] dst, int length) {
		readBytes(offset, guard, dst, length);
	}

	final void readInto(byte guard, int offset, int length, byte[] dst) {
		readBytes(offset, 0, dst, length);
	}

	final void readInto(byte[] dst, int length, int offset, boolean guard) {
		readBytes(offset, 0, dst, length);
	}

	// ---- writes

	final void writeByte(int value, int guard) {
		// Only the low eight bits of value are kept, so 300 stores 44.
		data[position++] = (byte) value;
	}

	/** BitStreamReader overrides this with its cipher write, where the byte is the guard and the int the value. */
	void writeByte(byte value, int guard) {
		data[position++] = value;
	}

	final void putByte(int value, int guard) {
		writeByte(value, guard);
	}

	final void putSize(int value, int guard) {
		writeByte(value, guard);
	}

	/** Writes 128 plus the value. */
	final void writeByteAdded(int guard, int value) {
		// Example: 5 stores 0x85, which readUnsignedByteAdd reads back as 5.
		data[position++] = (byte) (value + 128);
	}

	/** Writes the negated value. */
	final void writeByteNegated(byte guard, int value) {
		// Example: 5 stores 0xfb, which readUnsignedByteNeg reads back as 5.
		data[position++] = (byte) -value;
	}

	final void writeByteNegated(int value, int guard) {
		data[position++] = (byte) -value;
	}

	/** Writes 128 minus the value. */
	final void writeByteSubtracted(int value, byte guard) {
		// Example: 2 stores 0x7e, which readUnsignedByteSub reads back as 2.
		data[position++] = (byte) (128 - value);
	}

	final void writeShort(int value, int guard) {
		// High byte first; bits above the low 16 are dropped, so 0x12345 writes 0x23 0x45.
		data[position++] = (byte) (value >> 8);
		data[position++] = (byte) value;
	}

	final void writeShort(byte guard, int value) {
		writeShort(value, 0);
	}

	final void putShort(int value, int guard) {
		writeShort(value, guard);
	}

	final void writeEntry(int value, int guard) {
		writeShort(value, guard);
	}

	final void writeUnsigned(int value, int guard) {
		writeShort(value, guard);
	}

	final void writeValue(int guard, int value) {
		writeShort(value, 0);
	}

	/** An int: PacketDecoder2.writeRecord's component id, the first 4 bytes of the 8-byte option record. */
	final void write(int guard, int value) {
		writeInt(0, value);
	}

	/** A short, low byte first. */
	final void writeShortLE(int guard, int value) {
		// Low byte first, the reverse of writeShort, as readUnsignedShortLE reads it.
		data[position++] = (byte) value;
		data[position++] = (byte) (value >> 8);
	}

	final void writeShortLE(byte guard, int value) {
		writeShortLE(0, value);
	}

	final void writeShortLittleEndian(byte guard, int value) {
		writeShortLE(0, value);
	}

	final void writeShortAlt(byte guard, int value) {
		writeShortLE(0, value);
	}

	final void writeOpcodeShort(int guard, int value) {
		writeShortLE(guard, value);
	}

	final void writeShortSwapped(int guard, int value) {
		writeShortLE(guard, value);
	}

	final void writeKeyedValue(int guard, int value) {
		writeShortLE(guard, value);
	}

	final void writeShortInverse(int guard, int value) {
		writeShortLE(guard, value);
	}

	/** A short whose low byte has 128 added. */
	final void writeShortAdded(byte guard, int value) {
		// Matches readUnsignedShortAdd: value 261 writes 0x01 0x85.
		data[position++] = (byte) (value >> 8);
		data[position++] = (byte) (value + 128);
	}

	final void writeTaggedValue(byte guard, int value) {
		writeShortAdded(guard, value);
	}

	/** A short, low byte first, the low byte with 128 added. */
	final void writeShortLEAdded(int value, boolean guard) {
		// Matches readUnsignedShortLEAdd: value 261 writes 0x85 0x01.
		data[position++] = (byte) (value + 128);
		data[position++] = (byte) (value >> 8);
	}

	final void writeFlaggedValue(int value, boolean guard) {
		writeShortLEAdded(value, guard);
	}

	/** A short, low byte first, the low byte stored as 128 minus it. */
	final void writeShortLESubtracted(int value, byte guard) {
		// Example: value 2 writes 0x7e, then 0x00.
		data[position++] = (byte) (128 - value);
		data[position++] = (byte) (value >> 8);
	}

	final void writeInt(int guard, int value) {
		// High byte first, so readInt reads the value back.
		data[position++] = (byte) (value >> 24);
		data[position++] = (byte) (value >> 16);
		data[position++] = (byte) (value >> 8);
		data[position++] = (byte) value;
	}

	/**
	 * The low three bytes of value, most significant first: ProtocolSession's 4-byte update-server
	 * frames are an opcode byte and this.
	 */
	final void writeMedium(int value, byte guard) {
		data[position++] = (byte) (value >> 16);
		data[position++] = (byte) (value >> 8);
		data[position++] = (byte) value;
	}

	final void writeIntValue(int guard, int value) {
		writeInt(guard, value);
	}

	/** An int, low byte first. */
	final void writeIntAlt(int guard, int value) {
		// Low byte first, so readIntAlt reads the value back.
		data[position++] = (byte) value;
		data[position++] = (byte) (value >> 8);
		data[position++] = (byte) (value >> 16);
		data[position++] = (byte) (value >> 24);
	}

	final void writeLong(int guard, long value) {
		// High half first, so readLong reads the value back.
		writeInt(0, (int) (value >> 32));
		writeInt(0, (int) value);
	}

	/** Reads an unsigned value of size bytes (1 to 4), most significant first, as putValue writes it. The guard is unused. */
	final int readSizedValue(int guard, int size) {
		// Each byte shifts the earlier ones up by eight. Size 2 with 0x01 0x02 gives 258; size 4
		// with the top bit set gives a negative int; size 0 gives 0 without moving position.
		int value = 0;
		for (int i = 0; i < size; i++) {
			value = value << 8 | data[position++] & 0xff;
		}
		return value;
	}

	/** The low size bytes of value, most significant first. */
	final void putValue(int value, int size, int guard) {
		// The shifts run from (size - 1) * 8 down to 0, so size 3 writes bits 16, 8 and 0, and
		// size 0 writes nothing.
		for (int shift = (size - 1) * 8; shift >= 0; shift -= 8) {
			data[position++] = (byte) (value >> shift);
		}
	}

	/** Windows-1252 bytes and a closing zero, as readString reads them. */
	final void writeString(String text, byte guard) {
		// position moves by the byte count the encoder returns, and then the closing zero is
		// written.
		position += TextRenderer.encodeWindows1252(data, text.length(), position, text, (byte) -124, 0);
		data[position++] = 0;
	}

	final void putString(String text, byte guard) {
		writeString(text, guard);
	}

	/** Copies length bytes of src from offset on. */
	final void writeBytes(byte[] src, int length, int offset, boolean guard) {
		// data must have room for length more bytes from position on.
		for (int i = offset; i < offset + length; i++) {
			data[position++] = src[i];
		}
	}

	/** writeBytes under its caller's name: appends length bytes of src from offset on (GlTexture4.loadWorldList). */
	final void setData(byte[] src, int length, int offset, boolean guard) {
		writeBytes(src, length, offset, guard);
	}

	final void write(byte[] src, int length, int offset, boolean guard) {
		writeBytes(src, length, offset, guard);
	}

	final void writeInto(int offset, int guard, byte[] src, int length) {
		writeBytes(src, length, offset, true);
	}

	/** Fills in the one-byte length slot just before the last length bytes written. */
	final void writeSizeByte(byte guard, int length) {
		// The caller reserves the slot first. Example: after a placeholder byte and 5 body bytes,
		// length 5 is written at position - 6, over the placeholder. Lengths above 255 keep only
		// their low byte.
		data[position - length - 1] = (byte) length;
	}

	/** Fills in the two-byte length slot just before the last length bytes written. */
	final void writeLength(int length, int guard) {
		// Works the same with a two-byte slot, high byte first: after 300 body bytes, 300 is
		// written at position - 302 and position - 301.
		data[position - length - 2] = (byte) (length >> 8);
		data[position - length - 1] = (byte) length;
	}

	final void writeSize(int length, int guard) {
		writeLength(length, guard);
	}

	final void patchLength(int length, int guard) {
		writeLength(length, guard);
	}

	// ---- ciphers

	/**
	 * RSA: the bytes written so far, read as one big-endian number, are raised to exponent modulo
	 * modulus, and the buffer then holds a length byte followed by the result.
	 */
	final void writeBlock(BigInteger modulus, byte guard, BigInteger exponent) {
		int length = position;
		// position is reset twice: first to read the bytes written so far, then to write the
		// result over them from the start.
		position = 0;
		byte[] plain = new byte[length];
		readBytes(0, 0, plain, length);
		// BigInteger(byte[]) reads two's complement, so the number's sign follows the first byte's
		// top bit; toByteArray gives the result's minimal two's-complement bytes.
		byte[] encrypted = new BigInteger(plain).modPow(exponent, modulus).toByteArray();
		position = 0;
		// The length byte keeps only the low eight bits of encrypted.length.
		writeByte(encrypted.length, 0);
		writeBytes(encrypted, encrypted.length, 0, true);
	}

	/**
	 * XTEA with 32 rounds over the whole 8-byte blocks from start to end, each block two
	 * big-endian ints; decipher undoes it.
	 */
	final void encrypt(int end, int guard, int[] keys, int start) {
		// position is saved and restored, so a caller can encrypt a finished packet in place
		// without losing its cursor.
		int saved = position;
		position = start;
		// Only whole blocks are processed: 21 bytes from start give 2 blocks, and the last 5 bytes
		// are left as they are.
		int blocks = (end - start) / 8;
		for (int block = 0; block < blocks; block++) {
			int v0 = readInt(-16516);
			int v1 = readInt(-16516);
			int sum = 0;
			// This is the XTEA round constant. keys is indexed by sum's low two bits in the first
			// half-round and by bits 11-12 in the second, so keys needs four entries.
			int delta = 0x9e3779b9;
			for (int round = 32; round-- > 0;) {
				v0 += (v1 << 4 ^ v1 >>> 5) + v1 ^ sum + keys[sum & 3];
				sum += delta;
				v1 += (v0 << 4 ^ v0 >>> 5) + v0 ^ sum + keys[sum >>> 11 & 3];
			}
			// Steps back over the block just read, so the result overwrites it.
			position -= 8;
			writeInt(0, v0);
			writeInt(0, v1);
		}
		position = saved;
	}

	final void encodeRange(int end, int guard, int[] keys, int start) {
		encrypt(end, guard, keys, start);
	}

	/** Undoes encrypt over the whole 8-byte blocks from start to end. */
	final void decipher(int end, int[] keys, int start, boolean guard) {
		int saved = position;
		position = start;
		int blocks = (end - start) / 8;
		for (int block = 0; block < blocks; block++) {
			int v0 = readInt(-16516);
			int v1 = readInt(-16516);
			int delta = 0x9e3779b9;
			// delta * 32 overflows int just as encrypt's 32 additions do, so sum starts where
			// encrypt ended.
			int sum = delta * 32;
			for (int round = 32; round-- > 0;) {
				// The rounds run backwards: v1 is undone before v0, the reverse of encrypt's
				// order.
				v1 -= (v0 << 4 ^ v0 >>> 5) + v0 ^ sum + keys[sum >>> 11 & 3];
				sum -= delta;
				v0 -= (v1 << 4 ^ v1 >>> 5) + v1 ^ sum + keys[sum & 3];
			}
			position -= 8;
			writeInt(0, v0);
			writeInt(0, v1);
		}
		position = saved;
	}
}
