/*
 * Builds archive containers by hand (a type byte, the packed length, for compressed types the
 * unpacked length, then the payload) and feeds them to BaseRenderer2.decodeData. Stored, bzip2 and
 * gzip payloads must come back as the original text, while a negative unpacked length or type 2
 * data that is not gzip must throw. The bzip2 case strips the compressor's stream header first,
 * because the container holds the data without it.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.jupiter.api.Test;

/**
 * The archive container: stored, bzip2 (without its stream header) and gzip payloads unpack to
 * the bytes that were packed, and a container with a negative length is refused.
 */
class BaseRenderer2Test {
	/**
	 * 52 bytes of text, long enough to repeat, so both compressors have something to shrink.
	 */
	private static final byte[] TEXT = "archive container payload, archive container payload".getBytes();

	private static byte[] container(int type, byte[] packed, int unpackedLength) {
		// Every container ends with 4 zero bytes after the payload; for example, type 0 with the
		// 52-byte text allocates 61 bytes and writes 57.
		ByteBuffer out = ByteBuffer.allocate(9 + packed.length + (type == 0 ? 0 : 4));
		out.put((byte) type).putInt(packed.length);
		if (type != 0) {
			out.putInt(unpackedLength);
		}
		return out.put(packed).array();
	}

	@Test
	void unpacksStoredBzip2AndGzipContainers() throws Exception {
		assertArrayEquals(TEXT, BaseRenderer2.decodeData((byte) 16, container(0, TEXT, 0)));

		ByteArrayOutputStream bzip = new ByteArrayOutputStream();
		// Block size 1 makes the compressor's header the 4 bytes "BZh1".
		try (BZip2CompressorOutputStream out = new BZip2CompressorOutputStream(bzip, 1)) {
			out.write(TEXT);
		}
		// Those 4 header bytes are dropped, leaving the data that follows the stream header.
		byte[] headless = Arrays.copyOfRange(bzip.toByteArray(), 4, bzip.size());
		assertArrayEquals(TEXT, BaseRenderer2.decodeData((byte) 16, container(1, headless, TEXT.length)));

		ByteArrayOutputStream gzip = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
			out.write(TEXT);
		}
		assertArrayEquals(TEXT, BaseRenderer2.decodeData((byte) 16, container(2, gzip.toByteArray(), TEXT.length)));
	}

	@Test
	void refusesNegativeLengthsAndDataThatIsNoGzipMember() {
		// An unpacked length of -1 under type 1 must throw.
		byte[] negative = container(1, new byte[4], -1);
		assertThrows(RuntimeException.class, () -> BaseRenderer2.decodeData((byte) 16, negative));
		// Plain text under type 2 is not gzip data, so decoding it must throw too.
		assertThrows(RuntimeException.class, () -> BaseRenderer2.decodeData((byte) 16, container(2, TEXT, 4)));
	}
}
