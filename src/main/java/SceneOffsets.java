/**
 * Top edge of the scene view that NodeCursor.loadScene switches to.
 */
final class SceneOffsets {

	/**
	 * An int with no initializer, so it reads 0 until assigned.
	 */
	static int viewTop;
}
