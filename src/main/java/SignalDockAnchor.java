/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalDockAnchor {

	/**
	 * Nine separate counters, each a static int that begins at 0 before the first reset.
	 */
	static int reedCount;
	static int sageCount;
	static int umberCount;
	static int mapleCount;
	static int teakCount;
	static int vineCount;
	static int pineCount;
	static int novaCount;
	static int willowCount;
}
