/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class WireKernel {

	/**
	 * Each int counts on its own and starts at zero.
	 */
	static int elmCount;
	static int cedarCount;
	static int quartzCount;
}
