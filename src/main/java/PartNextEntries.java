/**
 * Entry of the next frame of each kit part's own animation, -1 where the part is not tweened.
 */
final class PartNextEntries {

	/**
	 * Fourteen slots indexed by kit part, as in PartFrameData and PartFrameLengths.
	 */
	static int[] nextEntries = new int[14];
}
