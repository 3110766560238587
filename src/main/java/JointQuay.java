/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointQuay {

	/**
	 * Two independent counters, both 0 when the class loads.
	 */
	static int quartzCount;
	static int novaCount;
}
