/**
 * Length of the current frame of each kit part's own animation, 0 where the part is not tweened.
 */
final class PartFrameLengths {

	/**
	 * Fourteen slots by kit part, all 0 (not tweened) at start.
	 */
	static int[] lengths = new int[14];
}
