/**
 * Keeps the lighting (StreamTable) of each 8 by 8 tile area of the loaded map in
 * ViewRenderState.cachedTiles, where AreaFocus and MapTiles look it up, as MapRegion reads it from
 * the region data.
 */
final class AreaSettingsGrid {

	private AreaSettingsGrid() {
	}

	/**
	 * Sets the lighting of area (areaX, areaZ). The grid is made, one entry for each area of the
	 * map (ByteCodec.poolSize by Bounds.height tiles), when there is none yet or the map size has
	 * changed. The guard is unused.
	 */
	static final void store(int guard, int areaX, StreamTable settings, int areaZ) {
		// Sizes are in areas, not tiles: a 104-tile map width gives 104 >> 3 = 13 areas, and any
		// leftover tiles under 8 belong to no area.
		int width = ByteCodec.poolSize >> 3;
		int length = Bounds.height >> 3;
		StreamTable[][] areas = ViewRenderState.cachedTiles;
		// A new grid replaces the old one whenever the size changes, so all lighting stored for
		// the previous map size is dropped.
		if (areas == null || areas.length != width || areas[0].length != length) {
			areas = ViewRenderState.cachedTiles = new StreamTable[width][length];
		}
		// Indices are not checked: an area outside the grid throws ArrayIndexOutOfBoundsException.
		areas[areaX][areaZ] = settings;
	}
}
