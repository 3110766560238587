/**
 * The outline SceneRenderer3 draws round each component while AbstractRenderer.showBounds is set
 * (the highlighted one fills its render-target cells instead, RegionCache.fillRegion).
 */
final class BoundsOutline {

	/** The colour of the outline: white. */
	static final int COLOUR = 0xffffff;

	/**
	 * Outlines the rectangle from (x, y) up to, not including, (right, bottom) on the renderer every
	 * draw goes through; guard is the callers' and is not used.
	 */
	static final void draw(byte guard, int bottom, int x, int right, int y) {
		// The width and height are the differences of the bounds, so x 10 and right 50 give width
		// 40, covering columns 10 to 49.
		RenderSlot.renderer.drawRect(x, y, right - x, bottom - y, COLOUR, 0);
	}

	/**
	 * Private, so the class is never instantiated; draw is its only member.
	 */
	private BoundsOutline() {
	}
}
