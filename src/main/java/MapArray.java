/**
 * Per-tile results of the walkability test, by plane, x and y: +mark for a pass and -mark for a
 * fail of the pass ViewportSetup.mark.
 */
final class MapArray {
	/**
	 * Indexed [plane][x][y]; the sign of an entry tells a pass from a fail.
	 */
	static int[][][] tileMarks;
}
