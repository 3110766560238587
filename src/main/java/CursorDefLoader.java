/**
 * Loads the cursor definitions (CacheLoader: a sprite and its hotspot), one file each in a group of
 * the config archive, and keeps the decoded definitions, and the cursor sprites CacheLoader.getCached
 * loads from the sprite archive, in caches. A file the archive lacks gives a definition with no
 * sprite. ByteWriter.pendingData holds the client's loader (InterfaceHandler looks cursors up there).
 */
final class CursorDefLoader {

	/** The sprite archive the cursor sprites are loaded from. */
	final ArchiveCache2 archive;
	/** The cursor sprites (CacheEntry) by sprite id. */
	final ProfileCache entries = new ProfileCache(2);

	/**
	 * Holds one file per cursor id in group; lookup reads it under its own monitor.
	 */
	private final ArchiveCache2 configArchive;
	private final int group;
	/**
	 * Decoded definitions by id, created with 64; lookup and prune each lock it alone.
	 */
	private final ProfileCache definitions = new ProfileCache(64);

	CursorDefLoader(ArchiveCache2 configArchive, int group, ArchiveCache2 spriteArchive) {
		this.configArchive = configArchive;
		this.group = group;
		this.archive = spriteArchive;
	}

	/**
	 * Ages both caches, as DigestUtil.refreshAll does for the other definition loaders: entries
	 * older than age are made soft (ProfileCache.flushEntries). The guard is unused.
	 */
	final void prune(int age, int guard) {
		// Each cache is aged under its own monitor, one after the other, so this never holds two
		// locks at once.
		synchronized (definitions) {
			definitions.flushEntries(false, age);
		}
		synchronized (entries) {
			entries.flushEntries(false, age);
		}
	}

	/** The definition of cursor id, from the cache or decoded from the archive. The guard is unused. */
	final CacheLoader lookup(int guard, int id) {
		CacheLoader definition;
		synchronized (definitions) {
			definition = (CacheLoader) definitions.get((byte) 120, id);
		}
		if (definition != null) {
			return definition;
		}
		byte[] data;
		synchronized (configArchive) {
			data = configArchive.getFileDataByIndex(group, -18047, id);
		}
		// A definition is made even when data is null, so lookup never returns null.
		definition = new CacheLoader();
		// Points the definition back at this loader, whose archive and entries hold its sprite.
		definition.cacheSource = this;
		if (data != null) {
			definition.readEntries(true, new ByteReader(data));
		}
		synchronized (definitions) {
			// The lock was released while decoding, so two threads missing one id can both decode
			// it and both put it.
			definitions.put(id, 16337, definition);
		}
		return definition;
	}
}
