/**
 * RGB colour of the menu entry text under the pointer.
 */
final class MenuHoverColor {

	/**
	 * 0xffff00 is yellow: full red and green, no blue, and no alpha byte.
	 */
	static int value = 0xffff00;
}
