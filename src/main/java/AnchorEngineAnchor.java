/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class AnchorEngineAnchor {

	/**
	 * Twenty counters, all zero at class load. As ints they wrap to negative after
	 * Integer.MAX_VALUE counts, and resetState brings each back to zero.
	 */
	static int duneCount;
	static int reedCount;
	static int xenonCount;
	static int zincCount;
	static int elmCount;
	static int novaCount;
	static int limeCount;
	static int apexCount;
	static int mapleCount;
	static int basinCount;
	static int groveCount;
	static int harborCount;
	static int umberCount;
	static int pineCount;
	static int glacierCount;
	static int willowCount;
	static int sageCount;
	static int oakCount;
	static int yewCount;
	static int vineCount;
}
