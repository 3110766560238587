package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the game's update server (not the game's own code): a growing big-endian byte
 * buffer that the archive contents are written with, in the byte orders the client's ByteReader
 * reads.
 */
final class CacheBuffer {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	CacheBuffer u8(int value) {
		out.write(value);
		return this;
	}

	CacheBuffer u16(int value) {
		out.write(value >> 8);
		out.write(value);
		return this;
	}

	CacheBuffer u24(int value) {
		out.write(value >> 16);
		return u16(value);
	}

	CacheBuffer i32(int value) {
		out.write(value >>> 24);
		out.write(value >> 16);
		return u16(value);
	}

	CacheBuffer bytes(byte[] data) {
		out.write(data, 0, data.length);
		return this;
	}

	/** Text as the client's string readers take it: single bytes, ended by a zero byte. */
	CacheBuffer text(String value) {
		bytes(value.getBytes(StandardCharsets.ISO_8859_1));
		return u8(0);
	}

	int size() {
		return out.size();
	}

	byte[] toArray() {
		return out.toByteArray();
	}
}
