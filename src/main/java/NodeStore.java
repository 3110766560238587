/**
 * The sprite set BufferPool.loadModelSets loads into it, and the table of pending nodes the logout
 * clears.
 */
final class NodeStore {

	static Drawable[] nodes;
	static NodeRing2 pending = new NodeRing2(16);
}
