/*
 * Checksums the first length bytes of an array with java.util.zip.CRC32 and returns the result as
 * an int.
 */
import java.util.zip.CRC32;

/**
 * CRC-32 checksums of byte ranges.
 */
final class ChecksumUtil {

	/** The CRC-32 of data[0..length). */
	static final int compute(int unused, byte[] data, int length) {
		CRC32 crc = new CRC32();
		crc.update(data, 0, length);
		// Keeps the low 32 bits, so checksums at or above 2^31 come back negative.
		return (int) crc.getValue();
	}
}
