/**
 * A quadrilateral layer of the shape texture op (SceneLoader2, layer kind 1, Scene.readBuild, which
 * reads eight signed shorts, a 3-byte value and a byte). The first commit doesn't show what they
 * are, so their roles are the project's own: the corners x0, y0 to x3, y3 in order round the edge
 * (4096 the image side, as ShapeRenderer's corners), the colour the quadrilateral is filled with and
 * the layer's alpha (kept as TerrainLoader.fillAlpha, as ShapeRenderer keeps its byte). The layer
 * has no outline, so it is drawn as a fill layer (draw); the outline ways fill it the same.
 */
final class AppletHost extends TerrainLoader {

	/**
	 * Corner x of each of the four corners, in the 0..4096 space, kept in edge order; index i and
	 * (i + 1) & 3 are the two ends of edge i.
	 */
	private final int[] cornersX = new int[4];
	/**
	 * Corner y of each corner, paired with cornersX by index.
	 */
	private final int[] cornersY = new int[4];

	AppletHost(int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3, int colour, int alpha) {
		super(-1, colour, alpha);
		cornersX[0] = x0;
		cornersY[0] = y0;
		cornersX[1] = x1;
		cornersY[1] = y1;
		cornersX[2] = x2;
		cornersY[2] = y2;
		cornersX[3] = x3;
		cornersY[3] = y3;
	}

	/**
	 * All three drawing entry points take the size in different argument orders but pass it on the
	 * same way, so the layer draws identically whichever one is called; the guard is never read.
	 */
	final void render(int guard, int rows, int columns) {
		fill(columns, rows);
	}

	final void blit(int columns, int guard, int rows) {
		fill(columns, rows);
	}

	final void draw(int rows, int columns, int guard) {
		fill(columns, rows);
	}

	/**
	 * Fills the quadrilateral scaled to columns x rows: on each row, the spans between pairs of
	 * crossings of the row's centre with the edges (even-odd), through LineLayer.fillSpan.
	 */
	private void fill(int columns, int rows) {
		int[] xs = new int[4];
		int[] ys = new int[4];
		int top = Integer.MAX_VALUE;
		int bottom = Integer.MIN_VALUE;
		for (int i = 0; i < 4; i++) {
			// Scales the 4096-based corner into pixels by multiply then shift, e.g. x 2048 with
			// 256 columns gives 2048 * 256 >> 12 = 128.
			xs[i] = cornersX[i] * columns >> 12;
			ys[i] = cornersY[i] * rows >> 12;
			top = Math.min(top, ys[i]);
			bottom = Math.max(bottom, ys[i]);
		}
		int[] crossings = new int[4];
		// Runs over every row from the highest to the lowest corner inclusive; because edges
		// exclude their upper end, the row equal to bottom finds no crossings and draws nothing.
		for (int row = top; row <= bottom; row++) {
			int count = 0;
			for (int i = 0; i < 4; i++) {
				// Wraps the last corner back to the first, so i = 3 makes the closing edge 3 to 0.
				int j = (i + 1) & 3;
				int ya = ys[i];
				int yb = ys[j];
				// A row crosses the edge when its centre lies between the edge's ends (the lower end
				// included, the upper one not, so a shared corner counts once).
				if (ya == yb || (row < ya) == (row < yb)) {
					continue;
				}
				// Integer interpolation along the edge, truncating towards zero, e.g. edge x 0 to
				// 100 over y 0 to 10 at row 5 gives 0 + 100 * 5 / 10 = 50; ya != yb is guaranteed
				// by the skip above.
				crossings[count++] = xs[i] + (xs[j] - xs[i]) * (row - ya) / (yb - ya);
			}
			// Edges are visited in corner order, not left to right, so the crossings must be
			// sorted before pairing; with four edges there are at most four crossings and two
			// spans.
			java.util.Arrays.sort(crossings, 0, count);
			for (int k = 0; k + 1 < count; k += 2) {
				// Even-odd pairing: crossings 0 and 1 bound one span and 2 and 3 another, so an
				// odd leftover crossing is never drawn; the right crossing is passed plus one.
				LineLayer.fillSpan(fillColour, crossings[k], crossings[k + 1] + 1, row);
			}
		}
	}
}
