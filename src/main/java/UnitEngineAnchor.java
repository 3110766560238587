/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitEngineAnchor {

	/**
	 * Six counters, all 0 at start; each needs its reset line.
	 */
	static int birchCount;
	static int fernCount;
	static int elmCount;
	static int duneCount;
	static int jadeCount;
	static int amberCount;
}
