/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ValveWire {

	/**
	 * All eight counters begin at 0, and this class itself never changes any of them.
	 */
	static int fernCount;
	static int hazelCount;
	static int novaCount;
	static int oakCount;
	static int reedCount;
	static int groveCount;
	static int amberCount;
	static int irisCount;
}
