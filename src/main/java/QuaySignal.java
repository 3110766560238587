/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class QuaySignal {

	/**
	 * Each counter is a separate static int that starts at 0 when the class loads.
	 */
	static int novaCount;
	static int groveCount;
	static int fernCount;
	static int mapleCount;
}
