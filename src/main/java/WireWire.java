/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class WireWire {

	/**
	 * Eight independent counts; a value read between resets covers only the calls made since the
	 * last reset.
	 */
	static int limeCount;
	static int novaCount;
	static int birchCount;
	static int fernCount;
	static int irisCount;
	static int jadeCount;
	static int cedarCount;
	static int hazelCount;
}
