/**
 * What a machine with less than 96 MB of heap (Constants.maxMemoryMb) gives up during a map load.
 */
final class LowMemory {

	/**
	 * Never instantiated; only apply is used.
	 */
	private LowMemory() {
	}

	/**
	 * Drops the main scene's terrain and object files (SceneState4.tileData, LocLoader.byteCache)
	 * once they are decoded into the scene, so their data can be collected while the rest of the
	 * scene is built. Every region load makes those arrays anew (MapRegionLoader.loadMapRegion,
	 * TerrainModel), so nothing reads the dropped files again. The guard is not used.
	 */
	static final void apply(int guard) {
		// Walks tileData's length and indexes byteCache with it, so byteCache must be at least as
		// long.
		for (int region = 0; region < SceneState4.tileData.length; region++) {
			// Only the references are dropped; the arrays keep their length, with null entries
			// until the next region load fills them.
			SceneState4.tileData[region] = null;
			LocLoader.byteCache[region] = null;
		}
	}
}
