/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeKernel {

	/**
	 * Both counters begin at 0 and are shared across the client.
	 */
	static int amberCount;
	static int cedarCount;
}
