/*
 * Rebuilds a full bzip2 stream by putting back the four-byte header the stored data lacks, then
 * decompresses it with Commons Compress until the caller's output length is filled.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/**
 * Unpacks the bzip2 data of an archive container (type 1 in BaseRenderer2.decodeData), which is
 * stored without its "BZh1" stream header.
 */
final class ByteTools {

	/**
	 * Unpacks inLength bytes of in, from inOffset, into the first outLength bytes of out.
	 */
	static final void copyBytes(byte[] out, int outLength, byte[] in, int inLength, int inOffset) {
		byte[] stream = new byte[inLength + 4];
		stream[0] = 'B';
		stream[1] = 'Z';
		stream[2] = 'h';
		stream[3] = '1';
		System.arraycopy(in, inOffset, stream, 4, inLength);
		try {
			InputStream input = new BZip2CompressorInputStream(new ByteArrayInputStream(stream));
			int read = 0;
			// Reads in a loop because one read may return fewer bytes than asked; an end of stream
			// before outLength bytes throws.
			while (read < outLength) {
				int n = input.read(out, read, outLength - read);
				if (n < 0) {
					throw new RuntimeException("bzip2 data ends early");
				}
				read += n;
			}
			input.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
