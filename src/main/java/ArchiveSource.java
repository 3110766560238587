/**
 * The animation loader that the model builders take (ModelBuilder4, ObjectDefinition): it hands
 * out the frame sets (TextureLoader2) of the animation frames archive, each loaded once and kept.
 * The class also holds the browser request the client waits on (UrlOpener) and call counters
 * that StateFlag resets.
 */
final class ArchiveSource {

	/** The page request of UrlOpener mode 0 that ScratchBuffer.handlePending waits on. */
	static Connection pendingRequest;

	static int limeCount;
	static int cedarCount;
	static int hazelCount;
	static int mapleAltCount;
	static int fernCount;
	static int elmCount;

	private final ProfileCache frameSets = new ProfileCache(100);

	/**
	 * The frame set id, or null while its frames or their frame bases are not all loaded yet; a
	 * later call tries again. The guard is unused.
	 */
	final TextureLoader2 loadTexture(byte guard, int id) {
		TextureLoader2 frameSet;
		synchronized (frameSets) {
			frameSet = (TextureLoader2) frameSets.get((byte) 124, id);
			if (frameSet == null) {
				frameSet = new TextureLoader2(id);
				frameSets.put(id, 16337, frameSet);
			}
		}
		if (!frameSet.load((byte) -100)) {
			return null;
		}
		return frameSet;
	}
}
