/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class QuayHub {

	/**
	 * Each counter is a separate static int that starts at 0 when the class loads.
	 */
	static int novaCount;
	static int oakCount;
	static int hazelCount;
	static int kelpCount;
	static int groveCount;
	static int pineCount;
	static int jadeCount;
}
