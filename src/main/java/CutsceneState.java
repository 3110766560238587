/**
 * The running cutscene camera: progress along the current path segment, 0 to 65535.
 */
final class CutsceneState {

	/**
	 * Starts at 0, the start of a segment; 65535 is its end.
	 */
	static int progress;
}
