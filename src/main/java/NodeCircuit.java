/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class NodeCircuit {

	/**
	 * All nine counters start at 0 and belong to no instance of the class.
	 */
	static int hazelCount;
	static int cedarCount;
	static int birchCount;
	static int duneCount;
	static int jadeCount;
	static int amberCount;
	static int novaCount;
	static int elmCount;
	static int fernCount;
}
