/**
 * Draws horizontal lines into the 2D shape rasterizer's rows (ViewportSetup.cache), inside
 * ClipBounds.
 */
final class HorizontalLine {
	/**
	 * Sets the pixels of row y from one end to the other (either order) to color, clipped.
	 */
	static final void draw(int guard, int xStart, int xEnd, int y, int color) {
		// Rows outside the clip draw nothing and leave the row arrays untouched.
		if (y < ClipBounds.top || y > ClipBounds.bottom) {
			return;
		}
		// Ends are ordered, then clipped: xStart 30, xEnd 5 with left 10 gives 10..30; a span
		// wholly outside the clip gives from above to, so the loop draws nothing.
		int from = Math.max(Math.min(xStart, xEnd), ClipBounds.left);
		int to = Math.min(Math.max(xStart, xEnd), ClipBounds.right);
		int[] row = ViewportSetup.cache[y];
		for (int x = from; x <= to; x++) {
			row[x] = color;
		}
	}
}
