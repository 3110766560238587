/**
 * Lowest camera pitch allowed, in 1/256 units (shifted right by 8 before use): Scene eases it toward
 * a value from the terrain around the camera focus, a 24th of the gap per step upward, an 80th
 * downward.
 */
final class OffsetState {
	/**
	 * Example: a gap of 2400 upward moves it 100 in one step, and the same gap downward moves it
	 * 30.
	 */
	static int offset;
}
