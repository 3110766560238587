/**
 * One extent of the clip regions ClipHeights lists, by region.
 */
final class ClipMinX {

	static int[] values;
}
