/**
 * Minimap zoom, and the step of its idle drift.
 */
final class MinimapZoom {
	/** Zoom added to the minimap scale (256 is 1:1). */
	static int amount;
	static int level;
	/** Added to MinimapView.zoomDrift when the drift steps; flips between 2 and -2 at the bounds. */
	static int driftStep = 2;
}
