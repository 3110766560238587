/**
 * The clean-up the debug overlay runs when memory use passes 96 MB with MemoryFlags.forceCollect
 * set (SceneRenderer3), before it asks for collections.
 */
final class CacheCleaner {

	/**
	 * Drops the built objects, models and scene entries: the caches a map load drops before its own
	 * collection (ReadablePacketLoader); everything in them is built again when next asked for.
	 * guard is the caller's and is not used.
	 */
	static final void clearAll(int guard) {
		ObjectCache.clear(-1, false);
		ModelCache.clear((byte) -48);
		SceneCache.clear(-72);
	}

	/**
	 * The private constructor keeps the class to its static method, with no instances.
	 */
	private CacheCleaner() {
	}
}
