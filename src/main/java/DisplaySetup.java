/**
 * The display step of window mode 2 (SceneHelper2.updateInterface): the view can take any size,
 * so the renderer's scene targets are sized to the canvas as it stands now.
 */
final class DisplaySetup {

	/**
	 * Static-only step that forwards the current canvas size to ViewportSetup; instances are
	 * blocked by the private constructor.
	 */
	private DisplaySetup() {
	}

	/**
	 * Sizes the scene targets of renderer to the game canvas (ViewportSetup.apply). The platform and
	 * the four int values of the call have no role the first commit shows, and are not used.
	 */
	static final void apply(Platform platform, int volume, int width, int height, int id, RenderBase renderer) {
		// Returns without sizing anything until both the renderer and the canvas handle exist.
		if (renderer == null || CharIndexTable.canvasHandle == null) {
			return;
		}
		// Mind the order: height is passed before width.
		ViewportSetup.apply((byte) 0, CharIndexTable.canvasHandle.getHeight(), CharIndexTable.canvasHandle.getWidth());
	}
}
