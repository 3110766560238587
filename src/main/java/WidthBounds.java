/**
 * Narrowest scaled view width; a narrower view gets bars above and below.
 */
final class WidthBounds {

	/**
	 * Starts at 1, so until it is raised, only a view under one pixel wide gets bars.
	 */
	static int min = 1;
}
