/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelHubAnchor {

	/**
	 * Five separate counters, all starting at 0 on class initialization.
	 */
	static int limeCount;
	static int sageCount;
	static int oakCount;
	static int novaCount;
	static int teakCount;
}
