/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorSignal {

	/**
	 * Eight counters, all at zero when the class loads and again after resetState runs.
	 */
	static int pineCount;
	static int zincCount;
	static int umberCount;
	static int novaCount;
	static int oakCount;
	static int teakCount;
	static int apexCount;
	static int sageCount;
}
