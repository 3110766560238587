/**
 * The grid of 8 by 8 tile areas of the loaded map that holds each area's lighting
 * (ViewRenderState.cachedTiles, which AreaSettingsGrid fills from the region data and AreaFocus
 * and MapTiles read).
 */
final class RegionGrid {

	/**
	 * The constructor is private, so the class is only used through its static setup method.
	 */
	private RegionGrid() {
	}

	/**
	 * Makes the area grid anew for a map of width by length areas (MapRegionLoader2.loadMapData,
	 * when the map size changes), every area starting at the lighting source (null: none of its
	 * own). The guard is not used.
	 */
	static final void setup(int length, StreamTable source, int guard, int width) {
		// The first index is the area's x, from 0 to width - 1, and the second is from 0 to length
		// - 1.
		StreamTable[][] areas = new StreamTable[width][length];
		// With a null source every cell is left null.
		if (source != null) {
			for (int x = 0; x < width; x++) {
				// Every cell gets the same source object, not a copy, so a change to that
				// StreamTable shows in every area until a cell is given its own.
				java.util.Arrays.fill(areas[x], source);
			}
		}
		// The whole grid is replaced, so any lighting set per area in the old grid is dropped.
		ViewRenderState.cachedTiles = areas;
	}
}
