/**
 * Largest horizontal (maxX) and vertical (maxY) scroll of the world map view.
 */
final class ScrollLimits {

	/**
	 * Both start at 0, as statics with no initializer.
	 */
	static int maxX;

	static int maxY;
}
