/**
 * First tile row (z) of the view window, after clamping to the map.
 */
final class TileBounds {

	/**
	 * Subtracted from a tile's z by TileModel2.canMove to index the visible grid.
	 */
	static int minY;
}
