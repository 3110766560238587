/**
 * Draws vertical lines into the 2D shape rasterizer's rows (ViewportSetup.cache), inside
 * ClipBounds.
 */
final class VerticalLine {
	/**
	 * Sets the pixels of column x from yStart to yEnd (either order) to color, clipped.
	 */
	static final void processRegion(int yStart, int guard, int x, int yEnd, int color) {
		// A column outside left..right draws nothing, and both bounds are inclusive.
		if (x < ClipBounds.left || x > ClipBounds.right) {
			return;
		}
		// The ends are ordered and then clipped: yStart 50 and yEnd 10, with top 20 and bottom
		// 100, fill rows 20 to 50; an emptied range skips the loop.
		int from = Math.max(Math.min(yStart, yEnd), ClipBounds.top);
		int to = Math.min(Math.max(yStart, yEnd), ClipBounds.bottom);
		for (int y = from; y <= to; y++) {
			ViewportSetup.cache[y][x] = color;
		}
	}
}
