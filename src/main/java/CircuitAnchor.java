/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitAnchor {

	/**
	 * All seven start at 0 when the class loads and share no other state.
	 */
	static int novaCount;
	static int oakCount;
	static int quartzCount;
	static int hazelCount;
	static int cedarCount;
	static int amberCount;
	static int groveCount;
}
