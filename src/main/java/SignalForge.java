/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalForge {

	/**
	 * Four counters; as static ints, they begin at 0.
	 */
	static int harborCount;
	static int lagoonCount;
	static int islandCount;
	static int glacierCount;
}
