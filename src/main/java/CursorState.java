/**
 * The projection of the view NodeCursor.loadScene has just switched the toolkit to (split view);
 * CanvasRendererBase.resetView puts back the one loadScene saved.
 */
final class CursorState {

	private CursorState() {
	}

	/**
	 * Centres the projection in the toolkit's clip area, which loadScene has just made the
	 * view's, at the view's scale (IdleMode.defaultViewScale for the default view, SceneMode.mode for the scene
	 * view) on both axes. The flag is unused (both callers pass false).
	 */
	static final void reset(int scale, boolean flag) {
		// getClip fills four ints, read below as two corners: x at 0 and 2, y at 1 and 3.
		int[] clip = new int[4];
		RenderSlot.renderer.getClip(clip);
		// For example, clip 0, 0, 512, 334 centres the projection at 256, 167.
		RenderSlot.renderer.setProjection((clip[0] + clip[2]) / 2, (clip[1] + clip[3]) / 2, scale, scale);
	}
}
