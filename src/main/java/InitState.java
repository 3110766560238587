/**
 * Top of the game viewport that the scene is drawn into (ViewportState2.setViewport sets it).
 */
final class InitState {
	/**
	 * Zero until the viewport setup stores a value.
	 */
	static int viewportTop;
}
