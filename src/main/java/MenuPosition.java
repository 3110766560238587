/**
 * Left edge of the open right-click menu on the canvas.
 */
final class MenuPosition {

	/**
	 * Pixel x of the menu's left edge; a click exactly at it misses every row.
	 */
	static int x;
}
