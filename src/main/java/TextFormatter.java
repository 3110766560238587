/**
 * An instance is the loader of the phrases (AnimationFrames: text with dynamic parts), which come
 * in two ranges: ids 0 to lowBase - 1 are the files of one group of the archive, ids 32768 to 32768
 * + highBase - 1 the files of a second group (file id - 32768). It keeps the decoded phrases in a
 * cache, and formats the value of a dynamic part for AnimationFrames.buildText. SceneHelper.scene
 * holds the client's loader (CameraPath searches the phrases by text).
 * <p>
 * Statics the files hang on this name: color the tooltip text colour; lookAtZ the fine z of the
 * point the camera looks at (Resampler.lookAtX its x; -1 for none: changing the camera mode
 * clears both), which the hide-roofs trace (TerrainShadeRenderer) follows outside camera mode 1.
 */
final class TextFormatter {

	static int color;
	/**
	 * -1 until the camera sets a point, the same none value as Resampler.lookAtX.
	 */
	static int lookAtZ = -1;

	/** The number of phrases in the low and in the high range. */
	int lowBase;
	int highBase;

	private final ArchiveCache2 archive;
	private final int lowGroup;
	private final int highGroup;
	/**
	 * Holds up to 64 decoded phrases by id; loadFrames and prune both lock on it.
	 */
	private final ProfileCache cache = new ProfileCache(64);

	TextFormatter(ArchiveCache2 archive, int lowGroup, int highGroup) {
		this.archive = archive;
		this.lowGroup = lowGroup;
		this.highGroup = highGroup;
		// The counts are read once here; files added to a group later are not counted.
		this.lowBase = archive.getFileCount(lowGroup, (byte) 127);
		this.highBase = archive.getFileCount(highGroup, (byte) 127);
	}

	/**
	 * The phrase with id, from the cache or decoded from the archive; a file the archive lacks gives
	 * an empty phrase. The guard is unused.
	 */
	final AnimationFrames loadFrames(int id, int guard) {
		AnimationFrames frames;
		synchronized (cache) {
			frames = (AnimationFrames) cache.get((byte) 120, id);
		}
		if (frames != null) {
			return frames;
		}
		byte[] data;
		// The archive is locked on its own, so the cache lock is not held during the read; e.g. id
		// 32770 reads file 2 of highGroup and id 5 reads file 5 of lowGroup.
		synchronized (archive) {
			data = id >= 32768 ? archive.getFileDataByIndex(highGroup, -18047, id & 0x7fff)
					: archive.getFileDataByIndex(lowGroup, -18047, id);
		}
		frames = new AnimationFrames();
		frames.cache = this;
		// A missing file still yields a phrase, and that phrase is cached below, so the archive is
		// not asked for that id again while the entry stays in the cache.
		if (data != null) {
			frames.readAll(new ByteReader(data), 25973);
		}
		synchronized (cache) {
			cache.put(id, 16337, frames);
		}
		return frames;
	}

	/**
	 * The text of one dynamic part: its value, which AnimationFrames.buildText read with the size
	 * its type gives. The first commit gives no other form, so the text is the value in decimal.
	 * The guard, the part's sub-ids and its type are not needed for that.
	 */
	final String format(int guard, int[] subIds, Config type, int value) {
		// E.g. value -1500 gives "-1500", with no grouping or padding.
		return Integer.toString(value);
	}

	/**
	 * Ages the phrases as the other loaders DigestUtil.refreshAll prunes: entries older than age are
	 * made soft (ProfileCache.flushEntries). The guard is not used.
	 */
	final void prune(int age, int guard) {
		synchronized (cache) {
			cache.flushEntries(false, age);
		}
	}
}
