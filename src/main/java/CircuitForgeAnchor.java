/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class CircuitForgeAnchor {

	/**
	 * Ten static ints, all 0 when the class loads; iris1Count is a field of its own, tied to no
	 * other counter.
	 */
	static int novaCount;
	static int cedarCount;
	static int groveCount;
	static int duneCount;
	static int hazelCount;
	static int quartzCount;
	static int birchCount;
	static int iris1Count;
	static int mapleCount;
	static int limeCount;
}
