/**
 * Holds the list of interface objects that ProtocolSession.isReachable walks, and the scene count
 * that TriangleRasterizer3 copies from Camera.
 */
final class SceneCache {

	/**
	 * Made with the class; clear empties it in place rather than replacing it, so references to it
	 * stay valid.
	 */
	static Deque cache = new Deque();
	/**
	 * Copied from Camera by TriangleRasterizer3; it is 0 until then.
	 */
	static int count;
	/** A value StateReset.resetScene drops on teardown (its type is not shown: nothing reads it). */
	static Object current;

	/**
	 * Drops what cache holds, as a map load drops the object, model and scene caches
	 * (ReadablePacketLoader.loadMapRegion) before the new scene is built and once it is done. The
	 * guard is not used.
	 */
	static final void clear(int guard) {
		// Runs both before the new scene is built and after it is done, so the deque may already
		// be empty.
		cache.clearAll(20134);
	}
}
