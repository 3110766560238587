/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class TrackOrbit {

	/**
	 * Six counters, all 0 at start; each needs its reset line.
	 */
	static int prairieCount;
	static int islandCount;
	static int orbitCount;
	static int summitCount;
	static int emberCount;
	static int harborCount;
}
