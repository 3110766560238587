/**
 * The world map element under the mouse: WidgetView.updateAll clears it (-1) when the hover
 * countdown ends.
 */
final class HoverTarget {

	/**
	 * Starts at -1, meaning no element is under the mouse.
	 */
	static int index = -1;
}
