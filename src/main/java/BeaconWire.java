/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconWire {

	/**
	 * All three start at 0, Java's default for a static int.
	 */
	static int birchCount;
	static int elmCount;
	static int groveCount;
}
