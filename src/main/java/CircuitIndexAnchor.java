/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitIndexAnchor {

	/**
	 * Five independent counters that start at 0 with the class.
	 */
	static int amberCount;
	static int groveCount;
	static int hazelCount;
	static int elmCount;
	static int cedarCount;
}
