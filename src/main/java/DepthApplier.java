/**
 * The scene background of the window mode that centres the game frame
 * (AbstractRenderer.overlayEnabled; SceneRenderer2.renderScene): the frame's surroundings are left
 * as they are, so only the scene's rectangle is cleared.
 */
final class DepthApplier {

	/**
	 * Readies the scene rectangle for a new frame: apply takes the clip the renderer already
	 * holds, clears depth, then paints that rectangle one opaque colour.
	 */
	private DepthApplier() {
	}

	/**
	 * Clears the depth buffer and fills the renderer's clip (the scene rectangle, set just before)
	 * opaque with colour, the fog colour that the scene fades into. The guard is not used.
	 */
	static final void apply(int colour, int guard) {
		RenderBase renderer = RenderSlot.renderer;
		int[] clip = new int[4];
		renderer.getClip(clip);
		renderer.clearDepthBuffer();
		// The clip holds two corners, so width and height are their differences; OR-ing 0xff000000
		// forces full alpha whatever colour's top byte held.
		renderer.fillRect(clip[0], clip[1], clip[2] - clip[0], clip[3] - clip[1], 0xff000000 | colour, 0);
	}
}
