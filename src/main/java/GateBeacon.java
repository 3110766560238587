/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateBeacon {

	/**
	 * No methods or instances; the two static ints are all its state.
	 */
	static int kelpCount;
	static int hazelCount;
}
