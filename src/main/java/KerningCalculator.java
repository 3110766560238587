/**
 * Works out the kerning of a glyph pair from the glyph outlines GlyphFont reads: for each glyph,
 * its first row, its row count and, per row, the empty columns at its left and at its right.
 */
final class KerningCalculator {
	/**
	 * Goes up by one on every computeKerning call; as an int it wraps negative after
	 * Integer.MAX_VALUE calls.
	 */
	static int computeCount;

	/**
	 * How far the second glyph may move left after the first: the smallest gap between them over
	 * the rows both cover, as a negative adjustment, and never more than the narrower advance.
	 */
	static final int computeKerning(byte[][] leftGaps, int[] rowCounts, int[] firstRows, int second, boolean unused, int first,
			byte[][] rightGaps, byte[] advances) {
		computeCount++;
		// The rows both glyphs cover run from the later start to the earlier end (exclusive); e.g.
		// rows 2..6 and rows 4..9 overlap on 4..6.
		int top = Math.max(firstRows[first], firstRows[second]);
		int bottom = Math.min(firstRows[first] + rowCounts[first], firstRows[second] + rowCounts[second]);
		// Advances are read unsigned (0 to 255); when the glyphs share no row the loop never runs,
		// and the narrower advance comes back negated.
		int gap = Math.min(advances[first] & 0xff, advances[second] & 0xff);
		for (int y = top; y < bottom; y++) {
			// Indices are row offsets within each glyph; e.g. gaps 5, 2, 4 with advances 10 and 8
			// leave gap 2, so -2 is returned.
			int rowGap = rightGaps[first][y - firstRows[first]] + leftGaps[second][y - firstRows[second]];
			if (rowGap < gap) {
				gap = rowGap;
			}
		}
		return -gap;
	}
}
