/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class BeaconEngineAnchor {

	/**
	 * All six start at 0, Java's default for a static int.
	 */
	static int xenonCount;
	static int willowCount;
	static int umberCount;
	static int deltaCount;
	static int apexCount;
	static int zincCount;
}
