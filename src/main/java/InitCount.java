/**
 * A cache that WorldTileState.resetState drops with the other scene caches (check 512).
 */
final class InitCount {

	/**
	 * A plain Object, so any cache type can be held; null until set.
	 */
	static Object cache;
}
