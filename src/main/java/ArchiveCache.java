/**
 * Serves FrameRegistry entries by id: get returns the ProfileCache entry when present, otherwise
 * reads the id's bytes from archive index 19, parses them and caches the result. Cache and archive
 * are each locked separately around every access. The constructor stores index 19's file count as
 * version.
 */
final class ArchiveCache {

	final FrameRegistry get(int id, boolean flag) {
		try {
			if (flag) {
				return null;
			}
			loadCount++;
			FrameRegistry definition;
			synchronized (this.cache) {
				definition = (FrameRegistry) this.cache.get((byte) 125, id);
			}
			if (definition != null) {
				return definition;
			}
			byte[] files;
			synchronized (this.archive) {
				files = this.archive.getFileDataByIndex(19, -18047, id);
			}
			// A missing file still yields an empty registry, and it is cached, so repeated lookups
			// of that id stop reaching the archive.
			definition = new FrameRegistry();
			if (files != null) {
				definition.readEntries(new ByteReader(files), 0);
			}
			synchronized (this.cache) {
				this.cache.put(id, 16337, definition);
			}
			return definition;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "so.A(" + id + ',' + flag + ')');
		}
	}
	private ArchiveCache2 archive;
 	private ProfileCache cache;
 	int version;
 	static int loadCount;
	static float scale = 0.0F;
	ArchiveCache(Flags3 configFlags, int archiveId, ArchiveCache2 archiveSource) {
		this.cache = new ProfileCache(64);
		try {
			this.archive = archiveSource;
			this.version = this.archive.getFileCount(19, (byte) 111);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "so.<init>(" + (configFlags != null ? "{...}" : "null") + ',' + archiveId + ',' + (archiveSource != null ? "{...}" : "null") + ')');
		}
	}
}
