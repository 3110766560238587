/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ValveBeacon {

	/**
	 * All eight counters start at 0, and oakAltCount is a field of its own.
	 */
	static int sageCount;
	static int xenonCount;
	static int reedCount;
	static int oakAltCount;
	static int teakCount;
	static int vineCount;
	static int willowCount;
	static int quartzCount;
}
