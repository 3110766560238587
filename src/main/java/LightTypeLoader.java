/**
 * Loads the light type definitions (ModelData), one file each in a group of the config archive,
 * and keeps the decoded ones in a cache. A file the archive lacks gives a steady full light.
 * ViewportState.lightTypes holds the client's loader.
 */
final class LightTypeLoader {

	private final ArchiveCache2 archive;
	private final int group;
	/**
	 * Keeps up to 64 decoded definitions; every access to it is made while holding the cache's own
	 * lock.
	 */
	private final ProfileCache cache = new ProfileCache(64);

	LightTypeLoader(ArchiveCache2 archive, int group) {
		this.archive = archive;
		this.group = group;
		this.archive.getFileCount(group, (byte) 127);
	}

	/** The light type id, from the cache or decoded from the archive. The boolean is the caller's guard. */
	final ModelData get(boolean guard, int id) {
		ModelData definition;
		synchronized (cache) {
			definition = (ModelData) cache.get((byte) 120, id);
		}
		if (definition != null) {
			return definition;
		}
		byte[] data;
		// The cache and archive locks are taken one at a time, so two callers missing the same id
		// can both decode it; the later put replaces the earlier.
		synchronized (archive) {
			data = archive.getFileDataByIndex(group, -18047, id);
		}
		definition = new ModelData();
		// A missing file skips decode, and the default ModelData is cached too, so the archive
		// isn't asked again for that id while it stays cached.
		if (data != null) {
			definition.decode(new ByteReader(data));
		}
		synchronized (cache) {
			cache.put(id, 16337, definition);
		}
		return definition;
	}
}
