/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class MobileStore {

	/**
	 * Starts at 0 like the other counters here, and resetState returns it there.
	 */
	static int amberCount;
	static int fernCount;
	static int elmCount;
	static int hazelCount;
	static int groveCount;
	static int birchCount;
	static int irisCount;
	static int jadeCount;
}
