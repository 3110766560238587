/**
 * The animation loader: it decodes the animation sequences (AnimationSequence) of a config
 * archive group, keeping the decoded ones in a cache, and hands out the frame sets
 * (TextureLoader2) of the animation frames archive, each loaded once and kept. The model builders
 * take it (ModelBuilder4, ObjectDefinition); CacheRegistry.sequences holds the client's one.
 * The class also holds the browser request the client waits on (UrlOpener) and call counters
 * that StateFlag resets.
 */
final class ArchiveSource {

	/** The page request of UrlOpener mode 0 that ScratchBuffer.handlePending waits on. */
	static Connection pendingRequest;
	/** Menu text of the walk option (action 8) on the scene and the world map. */
	static String walkHereText = "Walk here";
	/**
	 * Archive 27 of the load: its checksum is place 27 of the login block (PlayerRenderer.configureFrame,
	 * between archives 26 and 29); ColorTable.openArchives opens it.
	 */
	static ArchiveCache2 entry;
	/**
	 * The 256-entry table StateFlag.resetState puts back at logout as a fresh copy of its default,
	 * ByteConstants.irisData (all zero, as it starts); nothing else reads it.
	 */
	static short[] kelpData = new short[256];
	/** The second 32-slot time ring SceneLoader2.clearBuffers clears beside Clock.timestamps. */
	static long[] scratchLongs = new long[32];

	/**
	 * Call counters for this class's statics; only their reset is tied to StateFlag.
	 */
	static int limeCount;
	static int cedarCount;
	static int hazelCount;
	static int mapleAltCount;
	static int fernCount;
	static int elmCount;

	/**
	 * Frame sets stay here from their first request, even half loaded, so repeated calls keep
	 * loading the same object.
	 */
	private final ProfileCache frameSets = new ProfileCache(100);

	/** The config archive and the group in it that hold one file per sequence. */
	private final ArchiveCache2 archive;
	/**
	 * All sequence files sit in this one group, one file per sequence id.
	 */
	private final int group;
	/**
	 * Decoded sequences by id, so each id is read and decoded from the archive at most once while
	 * it stays cached.
	 */
	private final ProfileCache sequences = new ProfileCache(64);

	ArchiveSource(ArchiveCache2 archive, int group) {
		this.archive = archive;
		this.group = group;
	}

	/**
	 * The sequence id, from the cache or decoded from the archive; a file the archive lacks gives
	 * a sequence without frames. The guard is unused.
	 */
	final AnimationSequence get(int id, int guard) {
		AnimationSequence sequence;
		// The cache lock is released before the archive is read, so the two locks are never held
		// together.
		synchronized (sequences) {
			sequence = (AnimationSequence) sequences.get((byte) 124, id);
		}
		if (sequence != null) {
			return sequence;
		}
		byte[] data;
		synchronized (archive) {
			// Reading outside the cache lock means two threads missing on the same id can both
			// decode it; the later put then replaces the earlier entry.
			data = archive.getFileDataByIndex(group, -18047, id);
		}
		// A sequence is built even when data is null, and it is cached below, so a missing file is
		// not looked up again on later calls.
		sequence = new AnimationSequence();
		sequence.id = id;
		sequence.loader = this;
		// Only present data is decoded; a missing file leaves the fresh sequence with its default
		// fields.
		if (data != null) {
			sequence.decode(new ByteReader(data));
		}
		synchronized (sequences) {
			sequences.put(id, 16337, sequence);
		}
		return sequence;
	}

	/**
	 * The frame set id, or null while its frames or their frame bases are not all loaded yet; a
	 * later call tries again. The guard is unused.
	 */
	final TextureLoader2 getFrameSet(byte guard, int id) {
		TextureLoader2 frameSet;
		synchronized (frameSets) {
			frameSet = (TextureLoader2) frameSets.get((byte) 124, id);
			// Creating and caching the set inside the lock makes every caller share one object per
			// id, so its load progress is never lost or duplicated.
			if (frameSet == null) {
				frameSet = new TextureLoader2(id);
				frameSets.put(id, 16337, frameSet);
			}
		}
		// load runs outside the lock and reports false while any frame or frame base is still
		// missing; the cached set keeps its progress, so a later call resumes it.
		if (!frameSet.load((byte) -100)) {
			return null;
		}
		return frameSet;
	}
}
