package jagtheora.theora;

import jagtheora.misc.SimplePeer;
import jagtheora.ogg.OggPacket;

import java.nio.charset.StandardCharsets;

/**
 * A plain stand-in for a Theora decoder's setup: there is no served Theora decoder, so it reads
 * only the identification header (frame size and rate) and takes the other two headers unread.
 */
public class SetupInfo extends SimplePeer {

	/** Bit t-0x80 is set once the header of type t has been taken. */
	private int headersTaken;

	/**
	 * Takes the next header packet: 1 for a header taken, 0 for the first video packet after all
	 * three headers, -20 (bad header) or -21 (not Theora) for an error.
	 */
	public int decodeHeader(TheoraInfo info, TheoraComment comment, OggPacket packet) {
		byte[] data = packet.getData();
		if (data.length == 0 || (data[0] & 0x80) == 0)
			return this.headersTaken == 7 ? 0 : -20;
		int type = data[0] & 0xff;
		// This stub leaves bytes 7 to 9, the version, unchecked, so it never answers -22, unlike
		// libtheora, which gives that for a version it cannot decode.
		if (type > 0x82 || data.length < 7 || !new String(data, 1, 6, StandardCharsets.ISO_8859_1).equals("theora"))
			return -21;
		if (type == 0x80) {
			if (data.length < 42)
				return -20;
			// Frame width and height are counted in 16-pixel macroblocks.
			info.frameWidth = ((data[10] & 0xff) << 8 | data[11] & 0xff) << 4;
			info.frameHeight = ((data[12] & 0xff) << 8 | data[13] & 0xff) << 4;
			info.fpsNumerator = readInt(data, 22);
			info.fpsDenominator = readInt(data, 26);
		}
		this.headersTaken |= 1 << (type - 0x80);
		return 1;
	}

	private static int readInt(byte[] data, int offset) {
		return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8 | data[offset + 3] & 0xff;
	}
}
