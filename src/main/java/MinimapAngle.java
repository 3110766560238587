/**
 * The step of the idle drift of the minimap rotation offset (EntryList.minimapAngleOffset).
 */
final class MinimapAngle {
	/** Added to EntryList.minimapAngleOffset when the drift steps; flips between 1 and -1 at the bounds. */
	static int driftStep = 1;
}
