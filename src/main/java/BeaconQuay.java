/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconQuay {

	/**
	 * All four start at 0, Java's default for a static int.
	 */
	static int glacierCount;
	static int lagoonCount;
	static int kelpCount;
	static int harborCount;
}
