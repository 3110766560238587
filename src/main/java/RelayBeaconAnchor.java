/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class RelayBeaconAnchor {

	/**
	 * Eight separate static ints, all 0 until written; none depends on another.
	 */
	static int deltaCount;
	static int willowAltCount;
	static int sageCount;
	static int fjordCount;
	static int vineCount;
	static int apexCount;
	static int umberCount;
	static int canyonCount;
}
