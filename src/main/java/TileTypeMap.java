/** Per-tile types of the loaded map, checked by hasMatchingTile. */
final class TileTypeMap {
	static int[][] values;
}
