/**
 * One extent of the clip regions ClipHeights lists, by region (the same array as the Range* one that TerrainShadeRenderer.traceMinimapRoute resets: minima 1000000, maxima 0).
 */
final class ClipMaxZ {

	/**
	 * Shares RangeTotals.values' array, taken once when the class initialises.
	 */
	static int[] values = RangeTotals.values;
}
