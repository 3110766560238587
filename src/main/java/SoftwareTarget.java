/**
 * A render target of the software renderer (SoftwareRenderer.createRenderTarget): the pixels of a
 * sprite made by createImage and a depth buffer of the same size, which setRenderTarget draws into
 * in place of the canvas surface.
 */
final class SoftwareTarget implements RenderTarget {

	int width;
	int height;
	int[] pixels;
	float[] depth;

	/** The target of image (an OpaqueDrawable or AlphaDrawable) with depth; renderer is its maker. */
	SoftwareTarget(SoftwareRenderer renderer, Drawable image, DepthBuffer depth) {
		this.width = image.getWidth();
		this.height = image.getHeight();
		this.pixels = ((OpaqueDrawable) image).pixels;
		this.depth = depth.depth;
	}
}
