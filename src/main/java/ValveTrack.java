/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ValveTrack {

	/**
	 * The six counters start at 0, and each is a separate static field.
	 */
	static int fernCount;
	static int groveCount;
	static int cedarCount;
	static int amberCount;
	static int elmCount;
	static int hazelCount;
}
