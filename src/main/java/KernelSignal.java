/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelSignal {

	/**
	 * Seven independent counters, each a static int starting at 0.
	 */
	static int willowCount;
	static int deltaCount;
	static int basinCount;
	static int apexCount;
	static int vineCount;
	static int umberCount;
	static int yewCount;
}
