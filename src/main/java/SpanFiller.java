/**
 * Fills horizontal spans of a pixel row.
 */
final class SpanFiller {

	/**
	 * Sets row[from] up to, but not including, row[to] to colour, so spans that meet end to end
	 * do not overlap. The guard argument is unused.
	 */
	static void fill(int colour, int from, int to, int guard, int[] row) {
		// Nothing is written when to is at or below from: fill(c, 3, 3, 0, row) leaves the row
		// alone.
		for (int x = from; x < to; x++) {
			row[x] = colour;
		}
	}

	/**
	 * Private, so only the static fill is used.
	 */
	private SpanFiller() {
	}
}
