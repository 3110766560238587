/**
 * Returns CharIndexTable definitions by id. It checks a 64-entry ProfileCache first and otherwise
 * reads file data from archive 0 of one of two stores, parsing it when present and caching the
 * result even if no data came back. The constructor puts its second archive in primaryStore and
 * its first in fallbackStore, and asks each non-null store for its file count.
 */
final class ModelLoader2 {

	static int loadCount;

	private ProfileCache cache = new ProfileCache(64);

	private ArchiveCache2 primaryStore;

	private ArchiveCache2 fallbackStore;

	final CharIndexTable loadDefinition(int opaque, int id) {
		try {
			loadCount++;
			CharIndexTable cached = (CharIndexTable) cache.get((byte) 108, id);
			if (cached != null) {
				return cached;
			}
			byte[] payload = null;
			// ~id <= -32769 holds exactly for id >= 32768. The top bit is then masked off, so id
			// 32770 reads entry 2 of the primary store; lower and negative ids go unchanged to the
			// fallback store.
			if (~id <= -32769) {
				payload = primaryStore.getFileDataByIndex(0, -18047, id & 32767);
			} else {
				payload = fallbackStore.getFileDataByIndex(0, -18047, id);
			}
			CharIndexTable out = new CharIndexTable();
			if (payload != null) {
				out.readEntries((byte) -118, new ByteReader(payload));
			}
			// Only tables that came from the primary store are normalized.
			if (~id <= -32769) {
				out.normalizeTables((byte) -78);
			}
			if (opaque != 0) {
				primaryStore = null;
			}
			cache.put(id, 16337, out);
			return out;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("fka.A(").append(opaque).append(',').append(id).append(')').toString());
		}
	}

	static int hitCount;

	ModelLoader2(int opaque, ArchiveCache2 archive, ArchiveCache2 archive2) {
		try {
			primaryStore = archive2;
			fallbackStore = archive;
			if (fallbackStore != null) {
				fallbackStore.getFileCount(0, (byte) 92);
			}
			if (primaryStore == null) {
				return;
			} else {
				primaryStore.getFileCount(0, (byte) 109);
				return;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("fka.<init>(").append(opaque).append(',').append(archive != null ? "{...}" : "null")
					.append(',').append(archive2 != null ? "{...}" : "null").append(')').toString());
		}
	}

}
