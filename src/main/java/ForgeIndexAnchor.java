/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeIndexAnchor {

	/**
	 * Each of the seven counts starts at 0 when the class first loads.
	 */
	static int groveCount;
	static int hazelCount;
	static int oakCount;
	static int novaCount;
	static int jadeCount;
	static int irisCount;
	static int limeCount;
}
