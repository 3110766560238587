/**
 * Loads the render animation definitions (ModelData3: the stand, walk, run and turn animations of
 * a moving entity, its turn and lean rates and its body part offsets), one file each in a group
 * of the config archive, and keeps the decoded ones in a cache. A file the archive lacks gives a
 * definition with the defaults.
 */
final class RenderDefs {

	/** The loader of the moving entities' definitions (Mobile.getRenderDef, SlotTable). */
	static RenderDefs loader;

	private final ArchiveCache2 archive;
	private final int group;
	private final ProfileCache cache = new ProfileCache(64);

	RenderDefs(ArchiveCache2 archive, int group) {
		this.archive = archive;
		this.group = group;
	}

	/** The definition of id, from the cache or decoded from the archive. The guard is unused. */
	final ModelData3 get(int id, byte guard) {
		ModelData3 definition;
		synchronized (cache) {
			definition = (ModelData3) cache.get((byte) 124, id);
		}
		if (definition != null) {
			return definition;
		}
		byte[] data;
		synchronized (archive) {
			data = archive.getFileDataByIndex(group, -18047, id);
		}
		definition = new ModelData3();
		if (data != null) {
			definition.decode((byte) 120, new ByteReader(data));
		}
		synchronized (cache) {
			cache.put(id, 16337, definition);
		}
		return definition;
	}
}
