/**
 * Minimap zoom, and the step of its idle drift.
 */
final class MinimapZoom {
	/**
	 * Zoom of the minimap: added to 256 where the rotation is scaled and taken 16 times from the
	 * map scale 4096; drifts within -60..60 while the client runs (GameClient).
	 */
	static int amount;
	/** Added to amount when the drift steps; flips between 2 and -2 at the bounds. */
	static int driftStep = 2;
}
