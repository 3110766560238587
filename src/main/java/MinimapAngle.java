/**
 * Minimap rotation offset, and the step of its idle drift.
 */
final class MinimapAngle {
	/** Added to the minimap angle. */
	static int offset;
	/** Added to MinimapState.angleDrift when the drift steps; flips between 1 and -1 at the bounds. */
	static int driftStep = 1;
}
