/**
 * Per-tile flag bytes of the four planes of the loaded map.
 */
final class TileFlags {
	/** Sized by MapRegionLoader2.loadMapData; null before the first map. */
	static byte[][][] flags;

	/**
	 * Clears the flags of one tile, as a new scene does for every tile.
	 */
	static final void reset(int plane, int y, int x, int guard) {
		// Indexes plane, then x, then y, though the parameters come as plane, y, x; flags must be
		// sized first, or this throws NullPointerException.
		flags[plane][x][y] = 0;
	}
}
