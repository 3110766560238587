package server;

import java.nio.charset.Charset;

/**
 * Stand-in servers' byte buffer (not the game's own code): big-endian writes and reads as the
 * client's ByteReader does them, strings as Windows-1252 bytes ended by a zero, and bit access
 * (most significant bit first) for the player and npc updates.
 */
final class Wire {
	static final Charset TEXT = Charset.forName("windows-1252");

	private byte[] data;
	int position;
	private int bitPosition = -1;

	/** An empty buffer to write to. */
	Wire() {
		data = new byte[64];
	}

	/** A buffer over the given bytes, to read from. */
	Wire(byte[] bytes) {
		data = bytes;
	}

	private void room(int more) {
		if (position + more > data.length) {
			byte[] grown = new byte[Math.max(data.length * 2, position + more)];
			System.arraycopy(data, 0, grown, 0, position);
			data = grown;
		}
	}

	Wire u8(int value) {
		room(1);
		data[position++] = (byte) value;
		return this;
	}

	Wire u16(int value) {
		return u8(value >> 8).u8(value);
	}

	Wire u24(int value) {
		return u8(value >> 16).u16(value);
	}

	Wire u32(int value) {
		return u16(value >> 16).u16(value);
	}

	Wire u64(long value) {
		return u32((int) (value >> 32)).u32((int) value);
	}

	Wire text(String value) {
		byte[] bytes = value.getBytes(TEXT);
		room(bytes.length + 1);
		System.arraycopy(bytes, 0, data, position, bytes.length);
		position += bytes.length;
		return u8(0);
	}

	Wire bytes(byte[] value) {
		room(value.length);
		System.arraycopy(value, 0, data, position, value.length);
		position += value.length;
		return this;
	}

	/** Starts bit access at the current byte. */
	Wire startBits() {
		bitPosition = position * 8;
		return this;
	}

	/** Writes the low count bits of value, most significant first. */
	Wire bits(int count, int value) {
		int needed = (bitPosition + count + 7) >> 3;
		if (needed > position) {
			room(needed - position);
			for (int i = position; i < needed; i++) {
				data[i] = 0;
			}
			position = needed;
		}
		for (int bit = count - 1; bit >= 0; bit--, bitPosition++) {
			if ((value >> bit & 1) != 0) {
				data[bitPosition >> 3] |= 0x80 >> (bitPosition & 7);
			}
		}
		return this;
	}

	/** The bit position of bit access, from the start of the buffer. */
	int bitPosition() {
		return bitPosition;
	}

	/** Ends bit access: the next byte write starts after the last bit written. */
	Wire endBits() {
		position = (bitPosition + 7) / 8;
		bitPosition = -1;
		return this;
	}

	byte[] toArray() {
		byte[] out = new byte[position];
		System.arraycopy(data, 0, out, 0, position);
		return out;
	}

	// ---- reads

	int remaining() {
		return data.length - position;
	}

	int readU8() {
		return data[position++] & 0xff;
	}

	int readU16() {
		return readU8() << 8 | readU8();
	}

	int readS16() {
		return (short) readU16();
	}

	int readU32() {
		return readU16() << 16 | readU16();
	}

	long readU64() {
		return (long) readU32() << 32 | readU32() & 0xffffffffL;
	}

	String readText() {
		int start = position;
		while (data[position] != 0) {
			position++;
		}
		String value = new String(data, start, position - start, TEXT);
		position++;
		return value;
	}

	byte[] readBytes(int count) {
		byte[] out = new byte[count];
		System.arraycopy(data, position, out, 0, count);
		position += count;
		return out;
	}

	/** The bytes as two hex digits each, separated by spaces. */
	static String hex(byte[] bytes, int offset, int length) {
		StringBuilder text = new StringBuilder();
		for (int i = offset; i < offset + length; i++) {
			if (i > offset) {
				text.append(' ');
			}
			text.append(String.format("%02x", bytes[i] & 0xff));
		}
		return text.toString();
	}

	/** Undoes the client's XTEA (ByteReader.encrypt) over the whole 8-byte blocks from start to end. */
	static void decipher(byte[] bytes, int start, int end, int[] keys) {
		for (int block = start; block + 8 <= end; block += 8) {
			int v0 = (bytes[block] & 0xff) << 24 | (bytes[block + 1] & 0xff) << 16 | (bytes[block + 2] & 0xff) << 8
					| bytes[block + 3] & 0xff;
			int v1 = (bytes[block + 4] & 0xff) << 24 | (bytes[block + 5] & 0xff) << 16 | (bytes[block + 6] & 0xff) << 8
					| bytes[block + 7] & 0xff;
			int delta = 0x9e3779b9;
			int sum = delta * 32;
			for (int round = 0; round < 32; round++) {
				v1 -= (v0 << 4 ^ v0 >>> 5) + v0 ^ sum + keys[sum >>> 11 & 3];
				sum -= delta;
				v0 -= (v1 << 4 ^ v1 >>> 5) + v1 ^ sum + keys[sum & 3];
			}
			for (int i = 0; i < 4; i++) {
				bytes[block + i] = (byte) (v0 >> 24 - 8 * i);
				bytes[block + 4 + i] = (byte) (v1 >> 24 - 8 * i);
			}
		}
	}
}
