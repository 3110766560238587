/**
 * The menu entry groups (DefCache, each holding the entries of one option text), the registry of
 * render nodes ScrollableNode fills, the stream table of the protocol session and the retry count
 * ViewState records.
 */
final class StreamHolder {

	/** The groups of the open menu, in the order their first entries were added. */
	static NodeQueue queue = new NodeQueue();
	/**
	 * Created with 16 when the class loads; ScrollableNode adds the render nodes.
	 */
	static NodeTable registry = new NodeTable(16);
	/**
	 * Null until assigned.
	 */
	static NodeTable streams;
	/**
	 * The retry count, 0 until set.
	 */
	static int param;
}
