/**
 * Finds the phrase value types (Config) by id among the constants the code declares.
 * pendingCount is a count TriangleRasterizer3's reset copies from ResourceLoader.pendingCheckCount.
 */
final class EntryDefs {

	/**
	 * Zero until the reset copies ResourceLoader.pendingCheckCount into it.
	 */
	static int pendingCount;

	/** Every value type the code declares, in id order. */
	static final Config[] getAll() {
		// Builds a new array on each call from the current static values, so a constant not yet
		// initialised shows as null.
		return new Config[] {SceneLayer.defaultConfig, RenderCache.resourceCache, SkyRenderer.config,
				SceneHelper.renderState, GameClient.config, TriangleRasterizer2.cache, SharedRefs.config,
				GlTexture4.sharedState, PacketOpcode36.batchCount};
	}

	/** The value type with id, or null when the code declares none. The guard is unused. */
	static final Config get(int id, int guard) {
		Config[] types = getAll();
		// A linear search that skips null slots; the first match wins, so a repeated id returns
		// the earlier constant.
		for (int index = 0; index < types.length; index++) {
			if (types[index] != null && types[index].id == id) {
				return types[index];
			}
		}
		return null;
	}
}
