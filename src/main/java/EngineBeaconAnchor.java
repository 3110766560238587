/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class EngineBeaconAnchor {

	/**
	 * Java starts all eight counters at 0, and nothing in this class changes them.
	 */
	static int umberAltCount;
	static int xenonCount;
	static int teakCount;
	static int vineCount;
	static int oakCount;
	static int willowCount;
	static int yewCount;
	static int mapleCount;
}
