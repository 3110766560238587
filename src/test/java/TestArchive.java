/*
 * Builds a whole archive in memory for ArchiveCache2. The constructor writes an index table, wraps
 * the table and each group's bytes as stored containers, and keeps them in fields that getIndex
 * and getFileData hand back unchanged. The three factories pick the layout (one group of several
 * files, several groups of one file each, or one named group) and wrap the source in an
 * ArchiveCache2. Every byte exists before the cache sees the source, so markPending has nothing to
 * do.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An archive's source for the tests: the index and the groups that the cache files or the update
 * server hand ArchiveCache2, packed as stored containers in the layout its index decoder and group
 * unpacker read. A group of several files ends with one chunk of sizes.
 */
final class TestArchive extends ArchiveSource2 {
	private final PacketDecoder2 index;
	private final int[] groupIds;
	private final byte[][] groups;

	/** groupIds' groups, each holding files, or where groupFiles is given the one file given for it. */
	private TestArchive(int[] groupIds, String name, byte[][] files, byte[][] groupFiles) throws IOException {
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(table);
		out.writeByte(5);
		out.writeByte(name != null ? 1 : 0);
		out.writeShort(groupIds.length);
		for (int group = 0; group < groupIds.length; group++) {
			// Group ids are delta-coded: ids {20, 21, 40} are written as 20, 1, 19. groupIds must
			// therefore rise for each delta to fit an unsigned short.
			out.writeShort(groupIds[group] - (group == 0 ? 0 : groupIds[group - 1]));
		}
		if (name != null) {
			out.writeInt(Acceptor.hashString(name, 78));
		}
		for (int group = 0; group < groupIds.length; group++) {
			out.writeInt(0);
		}
		for (int group = 0; group < groupIds.length; group++) {
			out.writeInt(1);
		}
		for (int group = 0; group < groupIds.length; group++) {
			// Every group gets the same file count: 1 when groupFiles is given, else files.length.
			out.writeShort(groupFiles != null ? 1 : files.length);
		}
		for (int group = 0; group < groupIds.length; group++) {
			for (int file = 0; file < (groupFiles != null ? 1 : files.length); file++) {
				// File ids are delta-coded too, as 0 and then 1 for each later file, so a group's
				// files are numbered 0, 1, 2 and so on.
				out.writeShort(file == 0 ? 0 : 1);
			}
		}
		if (name != null) {
			for (int file = 0; file < files.length; file++) {
				out.writeInt(0);
			}
		}
		byte[] packed = stored(table.toByteArray());
		// The checksum covers the whole packed container, header included, not the table alone.
		index = new PacketDecoder2(packed, ChecksumUtil.compute(0, packed, packed.length), null);
		this.groupIds = groupIds;
		groups = new byte[groupIds.length][];
		for (int group = 0; group < groupIds.length; group++) {
			groups[group] = stored(groupFiles != null ? groupFiles[group] : files.length == 1 ? files[0] : joined(files));
		}
	}

	/** An archive whose only group, groupId, holds files. */
	static ArchiveCache2 of(int groupId, byte[]... files) throws IOException {
		return new ArchiveCache2(new TestArchive(new int[] {groupId}, null, files, null), false, 1);
	}

	/** An archive of the groups groupIds (in rising order), each holding the one file given for it. */
	static ArchiveCache2 ofGroups(int[] groupIds, byte[]... groupFiles) throws IOException {
		return new ArchiveCache2(new TestArchive(groupIds, null, null, groupFiles), false, 1);
	}

	/** An archive whose only group, groupId, is named name (the index's name hash) and holds files. */
	static ArchiveCache2 named(int groupId, String name, byte[]... files) throws IOException {
		return new ArchiveCache2(new TestArchive(new int[] {groupId}, name, files, null), false, 1);
	}

	private static byte[] joined(byte[][] files) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (byte[] file : files) {
			out.write(file);
		}
		int previous = 0;
		for (byte[] file : files) {
			// Each size is the change from the previous file's size. Files of 3 and 5 bytes give
			// the 8 data bytes, then 3 and 2, then the chunk count 1.
			out.writeInt(file.length - previous);
			previous = file.length;
		}
		out.writeByte(1);
		return bytes.toByteArray();
	}

	/**
	 * Wraps data as a container with type byte 0 and a big-endian int length, so 3 bytes of data
	 * become 8.
	 */
	private static byte[] stored(byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		out.writeInt(data.length);
		out.write(data);
		return bytes.toByteArray();
	}

	/**
	 * keepIndexKey is ignored, and the same decoder object comes back on every call.
	 */
	PacketDecoder2 getIndex(boolean keepIndexKey) {
		return index;
	}

	/**
	 * A linear search over groupIds. A group id not in the archive gives null, and guard is
	 * ignored.
	 */
	byte[] getFileData(int groupId, byte guard) {
		for (int group = 0; group < groupIds.length; group++) {
			if (groupIds[group] == groupId) {
				return groups[group];
			}
		}
		return null;
	}

	void markPending(byte guard, int groupId) {
	}

	int getChildCount(byte guard, int groupId) {
		return 100;
	}
}
