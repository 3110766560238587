/**
 * One extent of the clip regions ClipHeights lists, by region.
 */
final class ClipMinZ {

	static int[] values;
}
