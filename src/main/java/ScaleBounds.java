/**
 * Highest camera zoom ViewportState2.setViewport allows.
 */
final class ScaleBounds {

	/**
	 * Together with ScaleLimits.min of 256, this keeps setViewport's zoom within 256 to 320.
	 */
	static int max = 320;
}
