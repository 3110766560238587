/**
 * A line layer of the shape texture op (SceneLoader2, layer kind 0, TileLoader.decode). The first
 * commit doesn't show the layer's layout, so it is the project's own: the two end points x0, y0,
 * x1, y1 (signed shorts, 4096 the image side, as ShapeRenderer's corners), the colour (3 bytes)
 * and the thickness in pixels (byte). A line has no fill: it is drawn as an outline layer.
 */
final class LineLayer extends TerrainLoader {

	/**
	 * End points in the 4096-per-side units; drawLine scales them against the target's columns and
	 * rows on every draw, so they never hold pixels.
	 */
	private int startX;
	private int startY;
	private int endX;
	private int endY;

	LineLayer(int startX, int startY, int endX, int endY, int colour, int thickness) {
		super(colour, -1, thickness);
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}

	/** Reads a line layer in the layout above. */
	static final LineLayer read(ByteReader reader) {
		// Java evaluates arguments left to right, so the six reads take the stream in the order of
		// the constructor's parameters.
		return new LineLayer(reader.readShort(423951304), reader.readShort(423951304), reader.readShort(423951304),
				reader.readShort(423951304), reader.readMedium(false), reader.readUnsignedByte((byte) 64));
	}

	/**
	 * render and blit both draw in outlineColour and pass columns and rows by name, though their
	 * arguments come in different orders; the guard is not read.
	 */
	final void render(int guard, int rows, int columns) {
		drawLine(outlineColour, columns, rows);
	}

	final void blit(int columns, int guard, int rows) {
		drawLine(outlineColour, columns, rows);
	}

	/**
	 * The same line, drawn in fillColour instead.
	 */
	final void draw(int rows, int columns, int guard) {
		drawLine(fillColour, columns, rows);
	}

	/** Steps along the longer axis, putting a square of thickness pixels at each step. */
	private void drawLine(int colour, int columns, int rows) {
		// Scaled as value * size / 4096 by a shift: 2048 against 256 columns gives 2048 * 256 >>
		// 12 = 128, the middle column.
		int x0 = startX * columns >> 12;
		int y0 = startY * rows >> 12;
		int x1 = endX * columns >> 12;
		int y1 = endY * rows >> 12;
		// Side of the stamped square, taken from fillAlpha; a thickness of 0 or less still draws
		// one pixel.
		int size = fillAlpha < 1 ? 1 : fillAlpha;
		// One step per pixel along the longer axis: (0,0) to (10,4) stamps 11 squares, and at step
		// 5 y is 4 * 5 / 10 = 2.
		int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
		for (int step = 0; step <= steps; step++) {
			// When both ends scale to the same pixel, steps is 0 and a single square is drawn
			// without dividing by zero.
			int x = steps == 0 ? x0 : x0 + (x1 - x0) * step / steps;
			int y = steps == 0 ? y0 : y0 + (y1 - y0) * step / steps;
			// Centres the square on the point: size 3 covers y-1 to y+1, size 4 covers y-2 to y+1.
			for (int row = y - size / 2; row < y - size / 2 + size; row++) {
				fillSpan(colour, x - size / 2, x - size / 2 + size, row);
			}
		}
	}

	/**
	 * Sets columns from (inclusive) to to (exclusive) of row in the shape rasterizer's target
	 * (ViewportSetup.cache), cut to ClipBounds.
	 */
	static final void fillSpan(int colour, int from, int to, int row) {
		// top and bottom are inclusive; a row outside them is dropped whole.
		if (row < ClipBounds.top || row > ClipBounds.bottom) {
			return;
		}
		if (from < ClipBounds.left) {
			from = ClipBounds.left;
		}
		// right is inclusive, so the exclusive end may reach right + 1.
		if (to > ClipBounds.right + 1) {
			to = ClipBounds.right + 1;
		}
		// A span lying wholly off one side ends with from >= to and draws nothing.
		if (from < to) {
			Blitter.fillRow(colour, from, to, -22816, ViewportSetup.cache[row]);
		}
	}
}
