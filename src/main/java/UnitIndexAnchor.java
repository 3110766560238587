/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitIndexAnchor {

	/**
	 * Six counters, all 0 at start; each needs its reset line.
	 */
	static int fernCount;
	static int amberCount;
	static int birchCount;
	static int hazelCount;
	static int duneCount;
	static int groveAltCount;
}
