/**
 * A render target of the software renderer (SoftwareRenderer.createRenderTarget): the pixels of a
 * sprite made by createImage and a depth buffer of the same size, which setRenderTarget draws into
 * in place of the canvas surface.
 */
final class SoftwareTarget implements RenderTarget {

	/**
	 * Copied from the image at construction, so they don't follow any later change to its size.
	 */
	int width;
	int height;
	int[] pixels;
	float[] depth;
	/** The renderer that made the target, onto whose current surface drawRegion copies. */
	private final SoftwareRenderer renderer;

	/** The target of image (an OpaqueDrawable or AlphaDrawable) with depth; renderer is its maker. */
	SoftwareTarget(SoftwareRenderer renderer, Drawable image, DepthBuffer depth) {
		this.renderer = renderer;
		this.width = image.getWidth();
		this.height = image.getHeight();
		// The sprite's own pixel array, not a copy; an image that is not an OpaqueDrawable throws
		// ClassCastException here.
		this.pixels = ((OpaqueDrawable) image).pixels;
		this.depth = depth.depth;
	}

	/**
	 * Copies the area at (srcX, srcY) onto the renderer's current surface at (x, y), cut to this
	 * target's size and to the renderer's clip.
	 */
	@Override
	public final void drawRegion(int srcX, int srcY, int width, int height, int x, int y, boolean colour, boolean depth) {
		SoftwareRenderer target = renderer;
		// Clips the destination: x 10 and width 50 with a clip of 0 to 40 give the columns 10 to
		// 40.
		int left = Math.max(x, target.clipLeft);
		int top = Math.max(y, target.clipTop);
		int right = Math.min(x + width, target.clipRight);
		int bottom = Math.min(y + height, target.clipBottom);
		// The source must stay inside this target as well.
		left = Math.max(left, x - srcX);
		top = Math.max(top, y - srcY);
		right = Math.min(right, x - srcX + this.width);
		bottom = Math.min(bottom, y - srcY + this.height);
		// An empty or inverted range copies nothing; a negative count would make arraycopy throw.
		if (left >= right || top >= bottom) {
			return;
		}
		int count = right - left;
		for (int row = top; row < bottom; row++) {
			// The source index of destination (row, left): (row - y + srcY) rows and (left - x +
			// srcX) columns into this target.
			int from = (row - y + srcY) * this.width + (left - x + srcX);
			if (colour) {
				// Colour and depth rows are copied independently, so either one can be written
				// alone.
				System.arraycopy(this.pixels, from, target.pixelBuffer, row * target.bufferWidth + left, count);
			}
			// The renderer keeps its depth buffer the width of its surface (setRenderTarget and the
			// canvas set both alike); rows past its end are left out.
			int to = row * target.bufferWidth + left;
			if (depth && this.depth != null && target.depthBuffer != null && to + count <= target.depthBuffer.length) {
				System.arraycopy(this.depth, from, target.depthBuffer, to, count);
			}
		}
	}
}
