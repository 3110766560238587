/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorOrbit {

	/**
	 * Six counters, zero at class load and again after every resetState.
	 */
	static int canyonCount;
	static int fjordCount;
	static int deltaCount;
	static int jungleCount;
	static int orbitCount;
	static int islandCount;
}
