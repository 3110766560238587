/** Per-tile flags of the loaded map, checked by hasMatchingTile. */
final class TileFlagMap {
	static int[][] values;
}
