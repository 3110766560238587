/**
 * One loading screen of a FrameSequence archive (FrameSequence.decode reads it from a file of group
 * 1): the elements it is made of, each as its kind (the VersionTag kind number of its element class)
 * and the bytes its element class reads. The first commit holds no such file, so the layout is the
 * project's own: u8 element count, then for each element u8 kind, u16 length and that many bytes.
 */
final class FrameTable {

	/** The kind of each element, in screen order. */
	int[] kinds = new int[0];
	/** The data of each element, for its element class to read. */
	byte[][] payloads = new byte[0][];

	/** Reads the elements from reader in the layout above; the flag is the caller's. */
	final void read(ByteReader reader, boolean flag) {
		// A single byte, so 0 to 255 elements; a count of 0 leaves both arrays empty. Bytes 01,
		// 05, a length of 3 and three data bytes give kinds {5} and one 3-byte payload.
		int count = reader.readUnsignedByte((byte) 0);
		// The arrays are replaced, not appended to, so a second read drops the elements of the
		// first.
		kinds = new int[count];
		payloads = new byte[count][];
		for (int index = 0; index < count; index++) {
			kinds[index] = reader.readUnsignedByte((byte) 0);
			// An unsigned 16-bit length, 0 to 65535; a length of 0 gives an empty payload and
			// reads no bytes.
			int length = reader.readUnsignedShort((byte) 0);
			payloads[index] = new byte[length];
			reader.readBytes(0, 0, payloads[index], length);
		}
	}
}
