import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An archive's source for the tests: the index and the group that the cache files or the update
 * server hand ArchiveCache2, packed as stored containers in the layout its index decoder and group
 * unpacker read. A group of several files ends with one chunk of sizes.
 */
final class TestArchive extends ArchiveSource2 {
	private final PacketDecoder2 index;
	private final byte[] group;

	private TestArchive(int groupId, String name, byte[][] files) throws IOException {
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(table);
		out.writeByte(5);
		out.writeByte(name == null ? 0 : 1);
		out.writeShort(1);
		out.writeShort(groupId);
		if (name != null) {
			out.writeInt(Acceptor.hashString(name, 78));
		}
		out.writeInt(0);
		out.writeInt(1);
		out.writeShort(files.length);
		for (int file = 0; file < files.length; file++) {
			out.writeShort(file == 0 ? 0 : 1);
		}
		for (int file = 0; name != null && file < files.length; file++) {
			out.writeInt(0);
		}
		byte[] packed = stored(table.toByteArray());
		index = new PacketDecoder2(packed, ChecksumUtil.compute(0, packed, packed.length), null);
		group = stored(files.length == 1 ? files[0] : joined(files));
	}

	/** An archive whose only group, groupId, holds files. */
	static ArchiveCache2 of(int groupId, byte[]... files) throws IOException {
		return new ArchiveCache2(new TestArchive(groupId, null, files), false, 1);
	}

	/** An archive whose only group, groupId, is named name and holds files. */
	static ArchiveCache2 named(int groupId, String name, byte[]... files) throws IOException {
		return new ArchiveCache2(new TestArchive(groupId, name, files), false, 1);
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

	byte[] getFileData(int groupId, byte guard) {
		return group;
	}

	void markPending(byte guard, int groupId) {
	}

	int getChildCount(byte guard, int groupId) {
		return 100;
	}
}
