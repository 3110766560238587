/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class WireGateAnchor {

	/**
	 * Seven separate counts; after a reset every one reads 0 until counting starts again.
	 */
	static int yewCount;
	static int canyonCount;
	static int sageCount;
	static int vineCount;
	static int willowCount;
	static int umberCount;
	static int reedCount;
}
