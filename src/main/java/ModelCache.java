/**
 * The item definition loader the game uses (LocLoader: the item definitions, their models and
 * their sprites), and the cache of the player models ModelBuilder4 builds.
 */
final class ModelCache {

	/** The item definitions, models and sprites; the load stage creates it. */
	static LocLoader definitions;

	/** Built player models by appearance key (ModelBuilder4). */
	static ProfileCache models = new ProfileCache(50);

	/**
	 * The fonts (TimeFormatter) DisplayListHandle.loadModel has built, by font id. The first commit
	 * gives no size: 16 is the project's own.
	 */
	static ProfileCache pool = new ProfileCache(16);

	/**
	 * Archive 19 of the load: its checksum is place 19 of the login block (PlayerRenderer.configureFrame,
	 * between archives 18 and 20); ColorTable.openArchives opens it.
	 */
	static ArchiveCache2 entry;

	/**
	 * Private, so the class is not instantiated from outside and serves only its statics.
	 */
	private ModelCache() {
	}

	/**
	 * Starts models afresh, empty, as a map load drops the object, model and scene caches
	 * (ReadablePacketLoader.loadMapRegion): the teardown of the last scene that the load runs
	 * first (PlaneFaceBuilder.clearCaches) leaves no cache at all. The guard is not used.
	 */
	static final void clear(byte guard) {
		// Replaces the cache rather than clearing it, so any holder of the old ProfileCache keeps
		// its entries while later lookups start empty, again with capacity 50. definitions, pool
		// and entry stay as they are.
		models = new ProfileCache(50);
	}
}
