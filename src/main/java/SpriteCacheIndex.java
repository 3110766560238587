/**
 * Index reset when a login completes.
 */
final class SpriteCacheIndex {
	/**
	 * Shared static int; 0 until first assigned, and reset at each login.
	 */
	static int index;
}
