/**
 * Heights of the clip regions (one entry a region; -1000000 for an unused one) that SceneFilter.addIfVisible tests occluders against: the same array as RangeMaxima.values, which TerrainShadeRenderer.traceMinimapRoute resets each trace (entry 0 the target's tile, 1 the camera line); ClipMinX/ClipMaxX/ClipMinZ/ClipMaxZ hold their extents.
 */
final class ClipHeights {

	/**
	 * Takes RangeMaxima.values' array at class initialisation; both names share that array, but a
	 * later reassignment there is not followed here.
	 */
	static int[] values = RangeMaxima.values;
}
