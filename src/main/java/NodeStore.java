/**
 * A sprite set that BufferPool.loadModelSets no longer loads here (its ninth set goes to
 * MinimapSprites.dots), and the table of pending nodes the logout clears.
 */
final class NodeStore {

	/**
	 * Starts null, as static array fields do, and nothing shown assigns it.
	 */
	static Drawable[] nodes;
	/**
	 * The table exists from class load, so nodes can be filed in it before any login.
	 */
	static NodeRing2 pending = new NodeRing2(16);
}
