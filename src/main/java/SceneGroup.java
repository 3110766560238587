/**
 * First tile column (x) of the view window, after clamping to the map; the clipped amount is in
 * FrameQueue.updateCount.
 */
final class SceneGroup {

	static int minTileX;
}
