/**
 * A sprite of the software renderer whose ARGB pixels are drawn by their own alpha (0 clear, 255
 * whole): SoftwareRenderer makes it where an image has partial alpha or alpha is asked for. The draw
 * loops are OpaqueDrawable's.
 */
final class AlphaDrawable extends OpaqueDrawable {

	/** An empty (clear) sprite to draw into. */
	AlphaDrawable(SoftwareRenderer renderer, int width, int height) {
		super(renderer, width, height);
	}

	/** A sprite of the given pixels, which it keeps. */
	AlphaDrawable(SoftwareRenderer renderer, int[] pixels, int width, int height) {
		super(renderer, pixels, width, height);
	}

	/** As OpaqueDrawable's: the pixels read from offset with a row stride of scanWidth. */
	AlphaDrawable(SoftwareRenderer renderer, int[] pixels, int offset, int scanWidth, int width, int height,
			boolean copy) {
		// copy is passed through; OpaqueDrawable decides whether the pixels are copied.
		super(renderer, pixels, offset, scanWidth, width, height, copy);
	}

	/**
	 * Returns the stored ARGB value as it is, alpha byte included, so the inherited loops weigh
	 * each pixel by its own alpha; an alpha of 0 draws nothing.
	 */
	final int texel(int index) {
		return pixels[index];
	}
}
