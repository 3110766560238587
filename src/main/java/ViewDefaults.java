/**
 * Left edge of the default view that NodeCursor.loadScene restores when it leaves the scene view.
 */
final class ViewDefaults {

	/**
	 * It holds 0 until first assigned, because it is an uninitialized static int.
	 */
	static int viewLeft;
}
