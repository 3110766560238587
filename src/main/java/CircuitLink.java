/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitLink {

	/**
	 * Six counters, each separate, each 0 when the class loads and after a reset.
	 */
	static int cedarCount;
	static int amberCount;
	static int hazelCount;
	static int elmCount;
	static int groveCount;
	static int fernCount;
}
