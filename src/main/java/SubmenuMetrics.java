/**
 * Height of the open submenu.
 */
final class SubmenuMetrics {

	/**
	 * Together with SubmenuSize.width, gives the size of the submenu box.
	 */
	static int height;
}
