/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeOrbit {

	/**
	 * The five counts start at 0 as static int fields.
	 */
	static int glacierCount;
	static int yonderCount;
	static int nebulaCount;
	static int xylemCount;
	static int summitCount;
}
