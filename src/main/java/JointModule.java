/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class JointModule {

	/**
	 * A single static int counter that starts at 0.
	 */
	static int cedarCount;
}
