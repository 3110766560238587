/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class HubCircuit {

	/**
	 * Each counter is one shared static int, zero when the class loads.
	 */
	static int cedarCount;
	static int fernCount;
	static int elmCount;
	static int birchCount;
}
