/**
 * The step of the idle drift of the minimap rotation offset (EntryList.flag).
 */
final class MinimapAngle {
	/** Added to EntryList.flag when the drift steps; flips between 1 and -1 at the bounds. */
	static int driftStep = 1;
}
