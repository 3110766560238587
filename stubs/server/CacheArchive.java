package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

/**
 * Stand-in for the game's update server (not the game's own code): one archive of the cache, its
 * groups of files and the containers the update server sends for them.
 * <p>
 * A container is what the client's BaseRenderer2.decodeData reads: a compression byte (0 none,
 * 1 bzip2 without its "BZh1" header, 2 gzip), the u32 length of the data that follows, for a
 * compressed one the u32 unpacked length, then the data. A group of several files is packed as
 * ArchiveCache2.unpackGroup reads it: the files one after the other, then one chunk of u32 sizes
 * (each the difference to the file before) and a chunk count byte of 1. The archive's index is
 * the format 6 layout PacketDecoder2 reads (with the name hashes where the archive is named).
 * Checksums are CRC-32 over the container, versions are computed from the bytes too, so that a
 * change of the contents is a change of versions.
 */
final class CacheArchive {
	/** Compression types of a container. */
	static final int NONE = 0;
	static final int BZIP2 = 1;
	static final int GZIP = 2;

	/** One group: its files by id, its name hash (when named) and its compression. */
	private static final class Group {
		final TreeMap<Integer, byte[]> files = new TreeMap<>();
		int nameHash;
		int compression = NONE;
		byte[] container;
		int crc;
		int version;
		byte[] digest;
	}

	final int id;
	private final TreeMap<Integer, Group> groups = new TreeMap<>();
	private boolean named;
	private byte[] index;

	CacheArchive(int id) {
		this.id = id;
	}

	/** Puts file of group (replacing any before it). */
	CacheArchive put(int group, int file, byte[] data) {
		groups.computeIfAbsent(group, g -> new Group()).files.put(file, data);
		index = null;
		return this;
	}

	/** Names group (the archive then carries name hashes, as the client's lookups by name need). */
	CacheArchive name(int group, String name) {
		groups.computeIfAbsent(group, g -> new Group()).nameHash = hash(name);
		named = true;
		index = null;
		return this;
	}

	/** Makes the archive a named one even where no group has a name yet. */
	CacheArchive named() {
		named = true;
		index = null;
		return this;
	}

	/** Packs group with the given compression type. */
	CacheArchive compress(int group, int compression) {
		groups.computeIfAbsent(group, g -> new Group()).compression = compression;
		index = null;
		return this;
	}

	boolean has(int group) {
		return groups.containsKey(group);
	}

	/** The client's name hash (Acceptor.hashString): hash * 31 + char over the lower-cased name. */
	static int hash(String name) {
		String lower = name.toLowerCase();
		int hash = 0;
		for (int i = 0; i < lower.length(); i++) {
			hash = hash * 31 + (lower.charAt(i) & 0xff);
		}
		return hash;
	}

	/** The container of group, or null when the archive has none. */
	byte[] group(int id) {
		build();
		Group group = groups.get(id);
		return group == null ? null : group.container;
	}

	/** The container of the archive's index (what 255/id answers). */
	byte[] index() {
		build();
		return index;
	}

	private void build() {
		if (index != null) {
			return;
		}
		for (Group group : groups.values()) {
			group.container = container(pack(group.files), group.compression);
			group.crc = crc(group.container, group.container.length);
			// The version the client writes after a stored group: 16 bits, taken from the bytes.
			group.version = (group.crc ^ group.crc >>> 16) & 0xffff;
			group.digest = CacheWhirlpool.digest(group.container, 0, group.container.length);
		}
		CacheBuffer table = new CacheBuffer();
		table.u8(named ? 3 : 2);
		table.u16(groups.size());
		int previous = 0;
		for (int id : groups.keySet()) {
			table.u16(id - previous);
			previous = id;
		}
		if (named) {
			for (Group group : groups.values()) {
				table.i32(group.nameHash);
			}
		}
		for (Group group : groups.values()) {
			table.i32(group.crc);
		}
		for (Group group : groups.values()) {
			table.bytes(group.digest);
		}
		for (Group group : groups.values()) {
			table.i32(group.version);
		}
		for (Group group : groups.values()) {
			table.u16(group.files.size());
		}
		for (Group group : groups.values()) {
			int before = 0;
			for (int file : group.files.keySet()) {
				table.u16(file - before);
				before = file;
			}
		}
		if (named) {
			for (Group group : groups.values()) {
				for (int i = 0; i < group.files.size(); i++) {
					table.i32(0);
				}
			}
		}
		byte[] body = table.toArray();
		// Format 6 carries the index's version, which the master index repeats.
		byte[] data = new CacheBuffer().u8(6).i32(crc(body, body.length)).bytes(body).toArray();
		index = container(data, NONE);
	}

	/** The index's version (format 6), which the master index entry carries. */
	int indexVersion() {
		byte[] container = index();
		return (container[6] & 0xff) << 24 | (container[7] & 0xff) << 16 | (container[8] & 0xff) << 8 | container[9] & 0xff;
	}

	/** The files of a group packed as one: a single file as it is, several with the size table. */
	private static byte[] pack(TreeMap<Integer, byte[]> files) {
		if (files.size() == 1) {
			return files.firstEntry().getValue();
		}
		CacheBuffer out = new CacheBuffer();
		for (byte[] file : files.values()) {
			out.bytes(file);
		}
		int before = 0;
		for (byte[] file : files.values()) {
			out.i32(file.length - before);
			before = file.length;
		}
		return out.u8(1).toArray();
	}

	/** data in a container of the given compression. */
	static byte[] container(byte[] data, int compression) {
		if (compression == NONE) {
			return new CacheBuffer().u8(NONE).i32(data.length).bytes(data).toArray();
		}
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		try {
			if (compression == BZIP2) {
				try (BZip2CompressorOutputStream out = new BZip2CompressorOutputStream(packed, 1)) {
					out.write(data);
				}
			} else {
				try (GZIPOutputStream out = new GZIPOutputStream(packed)) {
					out.write(data);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		byte[] bytes = packed.toByteArray();
		int skip = compression == BZIP2 ? 4 : 0;
		CacheBuffer out = new CacheBuffer().u8(compression).i32(bytes.length - skip).i32(data.length);
		for (int i = skip; i < bytes.length; i++) {
			out.u8(bytes[i]);
		}
		return out.toArray();
	}

	static int crc(byte[] data, int length) {
		CRC32 crc = new CRC32();
		crc.update(data, 0, length);
		return (int) crc.getValue();
	}
}
