/**
 * Top edge of the open right-click menu on the canvas.
 */
final class MenuOrigin {

	/**
	 * Pixel y of the menu's top edge; the rows are laid out from it.
	 */
	static int y;
}
