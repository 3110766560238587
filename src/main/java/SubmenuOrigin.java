/**
 * Top edge of the open submenu.
 */
final class SubmenuOrigin {

	/**
	 * Together with SubmenuLayout.x, gives the submenu's top-left corner.
	 */
	static int y;
}
