/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class IndexJoint {

	/**
	 * Nine static ints that begin at zero; each holds one value for the whole program.
	 */
	static int mapleCount;
	static int oakCount;
	static int sageCount;
	static int vineCount;
	static int novaCount;
	static int cedarCount;
	static int groveCount;
	static int irisCount;
	static int jadeCount;
}
