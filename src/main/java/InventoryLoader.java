/**
 * Loads the item container definitions (InventoryDefinition), one file each in a group of the
 * config archive, and keeps the decoded ones in a cache; a file the archive lacks gives a
 * definition of no slots. Blitter.lookup holds the client's loader, which the load stage opens
 * beside the other config loaders.
 */
final class InventoryLoader {

	/**
	 * Locked around each read, so callers on different threads do not use it at the same moment.
	 */
	private final ArchiveCache2 configArchive;
	private final int group;
	/**
	 * Decoded definitions keyed by id, capacity 64; every access is synchronized on it.
	 */
	private final ProfileCache definitions = new ProfileCache(64);

	InventoryLoader(ArchiveCache2 configArchive, int group) {
		this.configArchive = configArchive;
		this.group = group;
	}

	/** The definition of container id, from the cache or decoded from the archive. The guard is unused. */
	final InventoryDefinition get(int id, int guard) {
		InventoryDefinition definition;
		synchronized (definitions) {
			definition = (InventoryDefinition) definitions.get((byte) 120, id);
		}
		// A hit returns the cached object, so callers share one instance per id.
		if (definition != null) {
			return definition;
		}
		byte[] data;
		synchronized (configArchive) {
			data = configArchive.getFileDataByIndex(group, -18047, id);
		}
		// A missing file still gives a definition, of size 0, and it is cached too, so the archive
		// is not asked again.
		definition = new InventoryDefinition();
		if (data != null) {
			definition.decode(new ByteReader(data));
		}
		// The cache lock is released during the archive read, so two callers that miss the same id
		// may both decode it.
		synchronized (definitions) {
			definitions.put(id, 16337, definition);
		}
		return definition;
	}
}
