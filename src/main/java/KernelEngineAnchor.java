/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelEngineAnchor {

	/**
	 * Five separate counters, each starting at 0 on initialization.
	 */
	static int teakCount;
	static int deltaCount;
	static int vineCount;
	static int willowCount;
	static int zincCount;
}
