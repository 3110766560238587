import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An archive's source for the tests: the index and the groups that the cache files or the update
 * server hand ArchiveCache2, packed as stored containers in the layout its index decoder and group
 * unpacker read. Group ids run from 0; a group of several files ends with one chunk of sizes.
 */
final class TestArchive extends ArchiveSource2 {
	private final PacketDecoder2 index;
	private final byte[][] groups;

	private TestArchive(byte[][][] files) throws IOException {
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(table);
		out.writeByte(5);
		out.writeByte(0);
		out.writeShort(files.length);
		for (int group = 0; group < files.length; group++) {
			out.writeShort(group == 0 ? 0 : 1);
		}
		for (int group = 0; group < files.length; group++) {
			out.writeInt(0);
		}
		for (int group = 0; group < files.length; group++) {
			out.writeInt(1);
		}
		for (byte[][] group : files) {
			out.writeShort(group.length);
		}
		for (byte[][] group : files) {
			for (int file = 0; file < group.length; file++) {
				out.writeShort(file == 0 ? 0 : 1);
			}
		}
		byte[] packed = stored(table.toByteArray());
		index = new PacketDecoder2(packed, ChecksumUtil.compute(0, packed, packed.length), null);
		groups = new byte[files.length][];
		for (int group = 0; group < files.length; group++) {
			groups[group] = stored(files[group].length == 1 ? files[group][0] : joined(files[group]));
		}
	}

	/** An archive whose group g holds files[g]. */
	static ArchiveCache2 of(byte[][]... files) throws IOException {
		return new ArchiveCache2(new TestArchive(files), false, 1);
	}

	private static byte[] joined(byte[][] files) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (byte[] file : files) {
			out.write(file);
		}
		int previous = 0;
		for (byte[] file : files) {
			out.writeInt(file.length - previous);
			previous = file.length;
		}
		out.writeByte(1);
		return bytes.toByteArray();
	}

	private static byte[] stored(byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		out.writeInt(data.length);
		out.write(data);
		return bytes.toByteArray();
	}

	PacketDecoder2 getIndex(boolean keepIndexKey) {
		return index;
	}

	byte[] getFileData(int group, byte guard) {
		return groups[group];
	}

	void markPending(byte guard, int group) {
	}

	int getChildCount(byte guard, int group) {
		return 100;
	}
}
