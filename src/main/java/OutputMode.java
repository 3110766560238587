/**
 * Resets the tile marks of the scene (DefCache.sharedTiles): the per-tile draw marks that the
 * minimap route trace stamps (TerrainShadeRenderer.traceMinimapRoute) and the scene draw compares
 * with its level (MapRegion.checkEntities). ToneCurve.resetDisplay calls it when the display
 * setting changes.
 */
final class OutputMode {

	/**
	 * Sets every tile mark to mark, making the marks first when the last display setting dropped
	 * them, in the size WorldInitializer gives them. The guard is the callers' and is not used.
	 */
	static final void set(byte guard, byte mark) {
		// Sized from MenuState.planeCount, ViewState.pendingIndex and SceneBounds.columns as they
		// stand at the call, so those must be set before the first call after the marks were
		// dropped.
		if (DefCache.sharedTiles == null) {
			DefCache.sharedTiles = new byte[MenuState.planeCount][ViewState.pendingIndex][SceneBounds.columns];
		}
		// Walks the array's own lengths, so marks made elsewhere with other sizes are still filled
		// whole.
		for (int plane = 0; plane < DefCache.sharedTiles.length; plane++) {
			for (int x = 0; x < DefCache.sharedTiles[plane].length; x++) {
				// Each innermost row is set in one call, so every tile of every plane ends up
				// equal to mark.
				java.util.Arrays.fill(DefCache.sharedTiles[plane][x], mark);
			}
		}
	}

	private OutputMode() {
	}
}
