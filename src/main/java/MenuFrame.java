/**
 * Draws the box of the right-click menu (or of a submenu) on the hardware toolkit: a black box with
 * the title in the bar at its top. The edge sprites come after the rows, from GlTexture3.drawTiles.
 */
final class MenuFrame {

	/** Colour of the menu title, as the software menu draws it. */
	static final int TITLE_COLOUR = 0xff5d5447;

	/**
	 * Draws the menu box at (x, y), width by height, with title in its top titleHeight pixels.
	 * guard is not used.
	 */
	static final void draw(String title, int x, int height, int width, int y, byte guard, RenderBase toolkit, int titleHeight) {
		// The box is opaque black over the whole width by height, title bar included.
		toolkit.fillRect(x, y, width, height, 0xff000000, 1);
		// The title starts 3 px right of x and 14 px below y, drawn through the shared
		// GlTexture2.cachedBuffer rather than through toolkit.
		GlTexture2.cachedBuffer.drawLabel(TITLE_COLOUR, x + 3, y + 14, title, -1, true);
	}
}
