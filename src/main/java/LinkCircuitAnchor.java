/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkCircuitAnchor {

	/**
	 * Static counts shared by all callers, each starting at 0 when the class loads.
	 */
	static int emberCount;
	static int reedCount;
	static int zincCount;
	static int willowCount;
	static int xenonCount;
	static int canyonCount;
	static int deltaCount;
}
