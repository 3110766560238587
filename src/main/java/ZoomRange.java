/**
 * Camera zoom of the narrowest (334 pixels wide) game view; ViewportState2.setViewport interpolates
 * from it to ZoomDefaults.maxZoom as the view widens to 434 pixels.
 */
final class ZoomRange {

	/**
	 * Halfway, at 384 pixels, a linear blend from 256 to 320 gives 288.
	 */
	static int minZoom = 256;
}
