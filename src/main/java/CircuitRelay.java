/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitRelay {

	/**
	 * Eight static ints, each starting at 0 and each turning negative once it passes 2147483647.
	 */
	static int fernCount;
	static int duneCount;
	static int jadeCount;
	static int hazelCount;
	static int cedarCount;
	static int amberCount;
	static int limeCount;
	static int irisCount;
}
