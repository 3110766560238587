/**
 * Horizontal zoom of the scene projection: screen x is centerX + xScale * x / depth.
 */
final class Zoom {
	/**
	 * For example, x 100 at depth 400 with xScale 512 lands 512 * 100 / 400 = 128 pixels right of
	 * centerX.
	 */
	static int xScale;
}
