/**
 * The software toolkit's depth buffer for a render target: one depth a pixel, row by row, which
 * SoftwareRenderer draws against while the target is set (setRenderTarget).
 */
final class DepthBuffer implements DepthTarget {

	/**
	 * Holds a target's size and its float depth array, which the constructor sizes to width times
	 * height.
	 */
	int width;
	int height;
	float[] depth;

	DepthBuffer(int width, int height) {
		this.width = width;
		this.height = height;
		this.depth = new float[width * height];
	}
}
