/**
 * A cache that WorldTileState.resetState drops with the other scene caches (check 512); the first
 * commit shows no other use of it, so its type is left general.
 */
final class TileCache {

	/**
	 * Null until set; it is held as Object, so readers must cast it.
	 */
	static Object data;
}
