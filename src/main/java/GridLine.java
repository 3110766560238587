/**
 * The straight runs of the 2D line drawer (ModelData3.drawLine): a line that keeps to one row of
 * the pixel rows (ViewportSetup.cache).
 */
final class GridLine {

	/**
	 * Only statics live here, so no instance is ever made.
	 */
	private GridLine() {
	}

	/**
	 * Sets the pixels of row from x0 up to x1, either way round and without the end pixel, to
	 * colour, as AffineMatrix.fillColumn does for a column. The guard is unused.
	 */
	static void drawStraight(int x0, int row, int colour, int guard, int x1) {
		// The endpoints are put in ascending order first: x0 10 with x1 4 reaches fillRow as 4
		// then 10, the same as x0 4 with x1 10.
		if (x0 <= x1) {
			Blitter.fillRow(colour, x0, x1, guard, ViewportSetup.cache[row]);
		} else {
			Blitter.fillRow(colour, x1, x0, guard, ViewportSetup.cache[row]);
		}
	}
}
