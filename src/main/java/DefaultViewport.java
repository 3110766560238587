/**
 * Bottom edge of the default view that NodeCursor.loadScene restores.
 */
final class DefaultViewport {

	/**
	 * Starts at 0 until a bottom edge is stored.
	 */
	static int viewBottom;
}
