/**
 * Depth settings of the scene camera.
 */
final class DepthState {
	/**
	 * Two static ints shared by the camera code, both zero until set.
	 */
	static int depthMode;
	/** Depth of the projected point that NodeCursor reads back. */
	static int zValue;
}
