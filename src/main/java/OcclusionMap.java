/**
 * Per plane, the tiles of the view window (2 * ViewRange.tickCount + 1 square) that the render workers
 * draw; allocated when the world is set up with more than one worker.
 */
final class OcclusionMap {

	/**
	 * The outer index is the plane; it stays null unless the world was set up with more than one
	 * worker.
	 */
	static boolean[][][] visible;
}
