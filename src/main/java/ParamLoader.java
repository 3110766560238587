/**
 * Loads the param definitions (DefinitionReader: the value type, the default int and the default
 * string), one file each in a group of the config archive, and keeps the decoded ones in a cache.
 * A file the archive lacks gives a definition with the defaults. DefinitionIndex.params holds the
 * client's loader.
 */
final class ParamLoader {

	private final ArchiveCache2 archive;
	private final int group;
	/**
	 * Decoded definitions by id, built with size 64; every get and put on it holds its own lock.
	 */
	private final ProfileCache cache = new ProfileCache(64);

	ParamLoader(ArchiveCache2 archive, int group) {
		this.archive = archive;
		this.group = group;
		this.archive.getFileCount(group, (byte) 127);
	}

	/** The definition of param id, from the cache or decoded from the archive. The guard is unused. */
	final DefinitionReader get(int id, int guard) {
		DefinitionReader definition;
		// The cache and archive locks are taken one after the other, never nested, so decoding
		// holds neither.
		synchronized (cache) {
			definition = (DefinitionReader) cache.get((byte) 120, id);
		}
		if (definition != null) {
			return definition;
		}
		byte[] data;
		synchronized (archive) {
			// Null when the group has no file at index id.
			data = archive.getFileDataByIndex(group, -18047, id);
		}
		// A missing file still gives a definition with its defaults, and that one is cached too,
		// so the archive is not asked again.
		definition = new DefinitionReader();
		if (data != null) {
			definition.readEntries((byte) 17, new ByteReader(data));
		}
		synchronized (cache) {
			cache.put(id, 16337, definition);
		}
		return definition;
	}

	/** Ages the cached definitions by age, as the other loaders do when the client trims memory. The guard is unused. */
	final void prune(int age, byte guard) {
		synchronized (cache) {
			cache.flushEntries(false, age);
		}
	}
}
