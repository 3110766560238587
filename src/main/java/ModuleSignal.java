/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ModuleSignal {

	/**
	 * Six counters, each 0 at class load and after every reset.
	 */
	static int limeCount;
	static int amberCount;
	static int mapleCount;
	static int kelpCount;
	static int hazelCount;
	static int groveCount;
}
