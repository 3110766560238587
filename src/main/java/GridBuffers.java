/**
 * Second per-tile grid of the loaded map, sized by MapRegionLoader2.loadMapData.
 */
final class GridBuffers {
	/**
	 * Null until loadMapData allocates it, so reading it earlier throws.
	 */
	static int[][] grid;
}
