/**
 * Cycle within the current frame, and the entry (frame id in its set) of the current frame, of each kit part's own animation.
 */
final class PartFrameData {

	/**
	 * Both arrays have 14 slots by kit part, all 0 at start.
	 */
	static int[] cycles = new int[14];
	static int[] entries = new int[14];
}
