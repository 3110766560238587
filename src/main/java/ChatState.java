/**
 * Holds the override component arrays of the interfaces, the clipped frame drawing of
 * SceneHelper.renderQuad, and call counters that StateFlag.resetState zeroes.
 */
final class ChatState {

	static int basinCount;
	static int umberCount;
	static int lagoonCount;
	static int canyonCount;
	static int pineCount;
	static int teakCount;
	static int jungleCount;
	static int willowCount;
	static int deltaCount;
	static int sageCount;
	static int glacierCount;
	static int prairieCount;
	static int vineCount;
	static int kelpCount;
	static int uplandCount;
	static int yewCount;

	/**
	 * One entry per interface, like NodeCache.slots; GrowableStringArray.dispatch draws an
	 * interface's entry here instead of its loaded components when the entry is set.
	 */
	static ObjectDef[][] chatSlots;

	/** Nothing in the first commit reads it; TileRenderer4.resetStatics clears it. */
	static Object current;

	/**
	 * Draws into ViewportSetup.cache the frame that EntryList.drawSpan draws, clipped to the
	 * raster's clip bounds: rows top to bottom and columns left to right (the right one excluded),
	 * with a border thickness wide in outline and the inside in fill. SceneHelper.renderQuad calls
	 * it for frames that reach past a clip bound; the guard is not used.
	 */
	static final void submitQuad(byte guard, int right, int fill, int top, int outline, int bottom,
			int thickness, int left) {
		// Rows are clamped to the clip: with top 5, bottom 40 and a clip from 10 to 30, only rows
		// 10 to 30 are drawn.
		int firstRow = top < ClipBounds.top ? ClipBounds.top : top;
		int lastRow = bottom <= ClipBounds.bottom ? bottom : ClipBounds.bottom;
		// These are the inner edges; on middle rows the columns from innerLeft up to innerRight
		// get the fill colour.
		int innerLeft = left + thickness;
		int innerRight = right - thickness;
		for (int row = firstRow; row <= lastRow; row++) {
			int[] pixels = ViewportSetup.cache[row];
			// Rows within thickness of the top or bottom are all outline: with top 10, bottom 40
			// and thickness 2, rows 10, 11, 39 and 40 are border.
			if (row < top + thickness || row > bottom - thickness) {
				fillClipped(outline, left, right, pixels);
			} else {
				// Middle rows split into left border, fill and right border, and each part is cut
				// to the clip on its own.
				fillClipped(outline, left, innerLeft, pixels);
				fillClipped(fill, innerLeft, innerRight, pixels);
				fillClipped(outline, innerRight, right, pixels);
			}
		}
	}

	/** Fills columns from to to (excluded) of one row, cut to the clip's left and right. */
	private static void fillClipped(int colour, int from, int to, int[] pixels) {
		if (from < ClipBounds.left) {
			from = ClipBounds.left;
		}
		// Spans are half-open, so the clip's inclusive right bound becomes an exclusive end of
		// right + 1.
		if (to > ClipBounds.right + 1) {
			to = ClipBounds.right + 1;
		}
		// A span cut away by the clip, or one with to <= from, as when the border is wider than
		// half the frame, draws nothing.
		if (from < to) {
			Blitter.fillRow(colour, from, to, -22816, pixels);
		}
	}
}
