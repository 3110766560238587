/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class QuayGateAnchor {

	/**
	 * Each counter is a separate static int that starts at 0 when the class loads.
	 */
	static int emberCount;
	static int canyonCount;
	static int apexCount;
	static int deltaCount;
}
