/*
 * Inflates a gzip member held in a ByteReader's buffer into an array the caller sized, through one
 * raw Inflater per instance that is made on first use and reset after every call. decode checks
 * the two magic bytes, skips the fixed 10-byte header and feeds everything up to the 8-byte
 * trailer to the inflater.
 */
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Unpacks the gzip members of the archive container (compression type 2): a 10-byte gzip header,
 * deflate data, and an 8-byte trailer.
 */
final class LineStyle {

	/**
	 * Made on the first decode and reused, so every decode on this instance shares it.
	 */
	private Inflater inflater;

	/**
	 * Inflates the gzip member that starts at reader.position into out, which has the unpacked
	 * length. Throws a RuntimeException when the data is no gzip member or doesn't inflate. The
	 * guard is unused.
	 */
	final void decode(byte[] out, ByteReader reader, byte guard) {
		byte[] data = reader.data;
		// position is read but never moved here.
		int start = reader.position;
		// 31 and -117 are the signed-byte forms of the gzip magic 0x1f 0x8b.
		if (data[start] != 31 || data[start + 1] != -117) {
			throw new RuntimeException("not a gzip member");
		}
		if (inflater == null) {
			// nowrap mode takes raw deflate data, since the gzip header is skipped by hand.
			inflater = new Inflater(true);
		}
		try {
			// The member is taken to run to the end of data: start 0 in a 100-byte array feeds
			// offsets 10 to 91.
			inflater.setInput(data, start + 10, data.length - (start + 10 + 8));
			inflater.inflate(out);
		} catch (DataFormatException exception) {
			// Reset before throwing, so the next decode starts clean.
			inflater.reset();
			throw new RuntimeException("bad deflate data");
		}
		inflater.reset();
	}
}
