/**
 * One extent of the clip regions ClipHeights lists, by region.
 */
final class ClipMaxX {

	static int[] values;
}
