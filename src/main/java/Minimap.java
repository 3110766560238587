/**
 * The click cross: the mark that a menu action chosen in the game view leaves where the mouse
 * clicked (Resampler.handleMenuAction stores the click at FrameRegistry.limitCount,
 * GraphicsHelper.menuClickY with SeededRandom.clickCrossType 1 or 2 and PacketDecoder2.lastFlag 0; the
 * game tick steps lastFlag by 20 and ends the cross at 400). SceneRenderer2.renderScene draws it
 * last over the scene. The first commit names no sprites for it, so it is drawn with lines.
 */
final class Minimap {

	private Minimap() {
	}

	/**
	 * Draws the click cross, if one shows, clipped to the view at (x, y) of width by height: two
	 * diagonals of half length -offset (8) about the click, shrinking as the cross fades, yellow
	 * for mark 1 and red for mark 2.
	 */
	static final void drawMinimap(int y, int offset, int height, int width, int x) {
		int mark = SeededRandom.clickCrossType;
		if (mark == 0) {
			return;
		}
		// offset is negative: -8 gives a half length of 8 at the start, lastFlag 200 gives 4, and
		// 400 or more ends the cross.
		int half = -offset * (400 - PacketDecoder2.lastFlag) / 400;
		if (half <= 0) {
			return;
		}
		int centreX = FrameRegistry.limitCount;
		int centreY = GraphicsHelper.menuClickY;
		// ARGB colours: opaque yellow for mark 1 and opaque red for any other mark.
		int colour = mark == 1 ? 0xffffff00 : 0xffff0000;
		RenderBase renderer = RenderSlot.renderer;
		// The clip runs from (x, y) to the view's far corner and keeps the cross inside the view.
		renderer.setClipRect(x, y, x + width, y + height);
		// Each diagonal is drawn twice, the second one pixel to the right, giving a line two
		// pixels wide.
		for (int side = 0; side < 2; side++) {
			// The first line runs top left to bottom right, and the next runs bottom left to top
			// right.
			renderer.drawLine(centreX - half + side, centreY - half, centreX + half + side, centreY + half, colour, 0);
			renderer.drawLine(centreX - half + side, centreY + half, centreX + half + side, centreY - half, colour, 0);
		}
	}
}
