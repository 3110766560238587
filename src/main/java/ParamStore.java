/**
 * Loads the key to text tables (ParamDefinition: the player name decoration's titles, the component
 * text lookups of GeometryCache), one file each in a group of the config archive, and keeps the
 * decoded ones in a cache; a file the archive lacks gives an empty table. loader holds the client's
 * loader, which the load stage opens beside the other config loaders.
 */
final class ParamStore {

	/** The client's loader. */
	static ParamStore loader;

	private final ArchiveCache2 configArchive;
	private final int group;
	/**
	 * Decoded tables by id, built with size 64; each access holds the cache's own lock.
	 */
	private final ProfileCache definitions = new ProfileCache(64);

	ParamStore(ArchiveCache2 configArchive, int group) {
		this.configArchive = configArchive;
		this.group = group;
	}

	/** The table id, from the cache or decoded from the archive. The guard is unused. */
	final ParamDefinition get(int guard, int id) {
		ParamDefinition definition;
		synchronized (definitions) {
			// A hit returns the same shared table object every time.
			definition = (ParamDefinition) definitions.get((byte) 120, id);
		}
		if (definition != null) {
			return definition;
		}
		byte[] data;
		synchronized (configArchive) {
			// Null when the group has no file at index id.
			data = configArchive.getFileDataByIndex(group, -18047, id);
		}
		// With no data, the table has no keys and format gives "null" for every key; it is cached
		// like a decoded one.
		definition = new ParamDefinition();
		if (data != null) {
			definition.decode(new ByteReader(data));
		}
		synchronized (definitions) {
			definitions.put(id, 16337, definition);
		}
		return definition;
	}
}
