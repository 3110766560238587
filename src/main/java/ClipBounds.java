/**
 * The clip of the 2D shape rasterizer that the procedural textures draw with: the rows of
 * ViewportSetup.cache that drawing may touch (left to right and top to bottom, inclusive), and the
 * extent of the scene cull test.
 */
final class ClipBounds {
	/** First column that may be drawn. */
	static int left;
	/** First row that may be drawn. */
	static int top;
	/** Last column that may be drawn. */
	static int right;
	/** Last row that may be drawn. */
	static int bottom;
	/** Half size of the box that SpritePlacer's cull test checks around a point. */
	static int extent;

	/**
	 * Opens the clip to the whole of rows, the pixel rows that SceneEffects.setClipMap makes the
	 * drawing target.
	 */
	static final void setTarget(int[][] rows) {
		// Keeps the inclusive clip rectangle and the cull extent as shared statics. setTarget
		// resets the rectangle to cover the whole row array, and drawing code clamps its spans to
		// these bounds.
		left = 0;
		top = 0;
		// A null array gives bottom -1, an empty range, so loops from top 0 to bottom draw
		// nothing.
		bottom = rows == null ? -1 : rows.length - 1;
		// The width is taken from row 0 alone; a 100-row by 320-column array gives a clip ending
		// at column 319 and row 99.
		right = rows == null || rows.length == 0 ? -1 : rows[0].length - 1;
	}
}
