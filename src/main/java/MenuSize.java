/**
 * Width of the open right-click menu.
 */
final class MenuSize {

	/**
	 * In pixels; the menu spans MenuPosition.x to MenuPosition.x plus this width.
	 */
	static int width;
}
