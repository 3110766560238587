/**
 * Fills the canvas behind the centred game frame in the window modes that make the canvas larger
 * than the frame (ScaledTexture.drawFrame, AbstractRenderer.overlayEnabled), before the interface
 * is drawn over it at its offset.
 */
final class LoadingBackground {

	/**
	 * Never instantiated; only the static draw is used.
	 */
	private LoadingBackground() {
	}

	/**
	 * Clears the canvas to black and tiles sprite over it from (x, y), or leaves it black when there
	 * is no sprite. The first commit shows no more of this draw: the stretch flag (false at its one
	 * call), the title-state flag (game states 3 and 7) and the loading percent are not used.
	 */
	static final void draw(Drawable sprite, int x, int y, boolean stretch, boolean titleState, int percent) {
		// RenderSlot.renderer must be set before this runs.
		RenderBase renderer = RenderSlot.renderer;
		// Cleared first, so a missing or empty sprite still leaves a black canvas.
		renderer.clear(0);
		// A width or height of 0 would step the tile loops by 0 and never end.
		if (sprite == null || sprite.getWidth() <= 0 || sprite.getHeight() <= 0) {
			return;
		}
		int[] size = new int[2];
		// The loops read width from slot 0 and height from slot 1.
		renderer.getSize(size);
		// Tiles run right and down from (x, y) only: with an 800-wide canvas, a 300-wide sprite
		// and x 0 they land at 0, 300 and 600, the last one overhanging the edge.
		for (int tileY = y; tileY < size[1]; tileY += sprite.getHeight()) {
			for (int tileX = x; tileX < size[0]; tileX += sprite.getWidth()) {
				sprite.draw(tileX, tileY);
			}
		}
	}
}
