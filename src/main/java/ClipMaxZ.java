/**
 * One extent of the clip regions ClipHeights lists, by region.
 */
final class ClipMaxZ {

	static int[] values;
}
