/**
 * Width of the open submenu.
 */
final class SubmenuSize {

	/**
	 * Together with SubmenuMetrics.height, gives the size of the submenu box.
	 */
	static int width;
}
