/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class LinkKernel {

	/**
	 * Static counts shared by all callers, each starting at 0 on class load.
	 */
	static int jadeCount;
	static int hazelCount;
	static int amberCount;
	static int cedarCount;
	static int fernCount;
	static int birchCount;
	static int elmCount;
}
