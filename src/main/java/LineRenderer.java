/**
 * Draws sloped lines into the 2D shape rasterizer's rows (ViewportSetup.cache).
 */
final class LineRenderer {
	/**
	 * Sets the pixels of the line from (x1, y1) to (x2, y2) to color, stepping one pixel at a time
	 * along the longer axis. VertexBuffer.drawClippedLine clips the ends first; pixels outside
	 * ClipBounds are skipped all the same.
	 */
	static final void drawLine(int x2, int y2, int color, int y1, int x1, int guard) {
		// Arguments come end point first and start x last; the guard is not read; dx and dy keep
		// their signs.
		int dx = x2 - x1;
		int dy = y2 - y1;
		int steps = Math.max(Math.abs(dx), Math.abs(dy));
		for (int step = 0; step <= steps; step++) {
			// Adding half of steps with dx's sign rounds to nearest instead of toward zero: dx 3,
			// steps 4, step 1 gives (3 + 2) / 4 = 1, and dx -3 gives -1.
			int x = steps == 0 ? x1 : x1 + (dx * step + (dx < 0 ? -steps : steps) / 2) / steps;
			int y = steps == 0 ? y1 : y1 + (dy * step + (dy < 0 ? -steps : steps) / 2) / steps;
			// All four bounds are inclusive; the cache is indexed row first.
			if (x >= ClipBounds.left && x <= ClipBounds.right && y >= ClipBounds.top && y <= ClipBounds.bottom) {
				ViewportSetup.cache[y][x] = color;
			}
		}
	}
}
