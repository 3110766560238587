/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class UnitBeaconAnchor {

	/**
	 * Three counters, each 0 at start as a static int.
	 */
	static int fjordBirchCount;
	static int harborBirchCount;
	static int islandBirchCount;
}
