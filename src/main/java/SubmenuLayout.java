/**
 * Left edge of the open submenu (the entries of a menu group, FlagCounter.pending).
 */
final class SubmenuLayout {

	/**
	 * Together with SubmenuOrigin.y, gives the submenu's top-left corner.
	 */
	static int x;
}
