/**
 * The size of the widget pool along x.
 */
final class WidgetUtil {

	/**
	 * Starts at 0 until it is assigned; it counts slots along x only.
	 */
	static int poolSize;
}
