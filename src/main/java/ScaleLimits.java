/**
 * Lowest camera zoom ViewportState2.setViewport allows.
 */
final class ScaleLimits {

	/**
	 * Paired with ScaleBounds.max of 320, so the allowed zoom runs from 256 to 320.
	 */
	static int min = 256;
}
