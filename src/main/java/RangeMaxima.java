/**
 * One bound of the two clip regions (entry 0 the target's tile, 1 the camera line) that TerrainShadeRenderer.traceMinimapRoute resets; SceneFilter reads the same array as ClipHeights.values.
 */
final class RangeMaxima {

	/**
	 * One array object: a write through either class name is seen through the other.
	 */
	static int[] values = new int[2];
}
