/**
 * Per-tile grid of the loaded map, sized by MapRegionLoader2.loadMapData.
 */
final class TileHeights {
	/**
	 * A shared static, so every reader sees the latest map's grid.
	 */
	static int[][] grid;
}
