/**
 * Draws discs that cross the clip of the 2D shape rasterizer (ClipBounds) into its rows
 * (ViewportSetup.cache), keeping to the clip.
 */
final class ClippedRasterizer {

	/**
	 * Fills the disc of radius about (x, y) with color at opacity alpha (0 to 255): mode 1 adds
	 * the colour, any other mode blends it over the row. Only the part inside the clip is drawn.
	 * The clip argument is unused.
	 */
	static void draw(boolean clip, int alpha, int x, int y, int radius, int color, int mode) {
		// Rasterises a filled disc row by row into the shared pixel rows, clamping each span to
		// ClipBounds so no index leaves the clip. For each row in the clipped vertical range it
		// finds the span's half-width by Pythagoras. It then passes every pixel of the span
		// through blend, which handles one 8-bit channel at a time.
		int[][] rows = ViewportSetup.cache;
		if (rows == null || alpha <= 0) {
			return;
		}
		int first = Math.max(y - radius, ClipBounds.top);
		int last = Math.min(y + radius, ClipBounds.bottom);
		for (int row = first; row <= last; row++) {
			int dy = row - y;
			// Example: radius 5 and dy 3 give half = sqrt(25 - 9) = 4, a span of 9 pixels.
			int half = (int) Math.sqrt(radius * radius - dy * dy);
			int from = Math.max(x - half, ClipBounds.left);
			int to = Math.min(x + half, ClipBounds.right);
			int[] pixels = rows[row];
			for (int column = from; column <= to; column++) {
				pixels[column] = blend(pixels[column], color, alpha, mode);
			}
		}
	}

	/** One pixel of draw: each channel of color scaled by alpha, added (mode 1) or blended in. */
	private static int blend(int pixel, int color, int alpha, int mode) {
		int result = 0;
		// Only bits 0 to 23 are rebuilt, so the pixel's top byte comes out as 0.
		for (int shift = 0; shift <= 16; shift += 8) {
			int under = pixel >> shift & 0xff;
			int over = color >> shift & 0xff;
			// Blend example: under 100, over 200 and alpha 128 give 100 + (100 * 128 >> 8) = 150;
			// additive mode caps the sum at 255.
			int channel = mode == 1 ? Math.min(255, under + (over * alpha >> 8)) : under + ((over - under) * alpha >> 8);
			result |= channel << shift;
		}
		return result;
	}

	private ClippedRasterizer() {
	}
}
