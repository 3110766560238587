/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexHub {

	/**
	 * Eleven static ints, all zero when the class loads; each keeps one value shared by every
	 * caller.
	 */
	static int canyonCount;
	static int mapleCount;
	static int birchCount;
	static int irisCount;
	static int apexCount;
	static int umberAltCount;
	static int fernAltCount;
	static int amberCount;
	static int oakCount;
	static int zincCount;
	static int teakCount;
}
