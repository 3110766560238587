/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateAnchor {

	/**
	 * Package-private statics: any class in the package can read or change these ten counters.
	 */
	static int pineCount;
	static int sageCount;
	static int novaCount;
	static int limeCount;
	static int quartzCount;
	static int vineCount;
	static int groveCount;
	static int hazelCount;
	static int kelpCount;
	static int mapleCount;
}
