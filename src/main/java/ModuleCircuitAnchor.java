/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ModuleCircuitAnchor {

	/**
	 * Each of these four starts at 0 and returns there on reset.
	 */
	static int elmCount;
	static int fernCount;
	static int jadeCount;
	static int birchCount;
}
