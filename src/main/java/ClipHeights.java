/**
 * Heights of the clip regions (one entry a region; -1000000 for an unused one) that SceneFilter.addIfVisible tests occluders against; ClipMinX/ClipMaxX/ClipMinZ/ClipMaxZ hold their extents.
 */
final class ClipHeights {

	static int[] values;
}
